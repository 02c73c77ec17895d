/*
 * Deferred call into AMTRoot that carries two untyped arguments and a callback value: kind 0 shows
 * a message box, and any other kind requests product info for purchases.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

public final class AmtRootArgsCallback implements Runnable
{
    public AmtRootArgsCallback(Object messageOrItem, Object captionOrSkus, long callback, int _kind)
    {
        kind            = _kind;
        messageOrItems  = messageOrItem;
        this.captionOrSkus = captionOrSkus;
        callbackPointer = callback;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            // The casts must match kind: kind 0 needs two Strings and other kinds need two String
            // arrays, or run throws ClassCastException; callbackPointer is passed on unchanged.
            case 0 : AMTRoot.showMessageBox((String) messageOrItems, (String) captionOrSkus, callbackPointer); break;
            default : AMTRoot.purchaseRequestProductInfo((String[]) messageOrItems, (String[]) captionOrSkus, callbackPointer); break;
        }
    }

    public final long callbackPointer;
    public final int kind;

    public final Object messageOrItems;
    public final Object captionOrSkus;
}
