/*
 * Packs an int, an object and a long, and on run sends them by kind to one of three targets: an ad
 * request through AMTRoot, a seek on a media player, or a static call on zx1.a_2. Each constructor
 * fixes the kind, so the shared fields are read back in the same slot layout that constructor
 * filled.
 */
package app.amt.worker;

import com.evriren.AMTRoot;
import com.yandex.mobile.ads.impl.zx1;

public final class AmtRootCallback implements Runnable
{
    public AmtRootCallback(int intArg, String objectArg, long longArg)
    {
        this.intArg = intArg;
        this.objectArg = objectArg;
        this.longArg = longArg;
        this.kind = 0;
    }
    public AmtRootCallback(media.Player.Holder player, long position, int acidOffset) {
        this.objectArg = player;
        this.longArg = position;
        this.intArg = acidOffset;
        this.kind = 1;
    }
    public AmtRootCallback(zx1.a_2 bitmapConfig, int customActionRequestCode, long drawableResourceId) {
        this.objectArg = bitmapConfig;
        this.intArg = customActionRequestCode;
        this.longArg = drawableResourceId;
        this.kind = 2;
    }


    @Override
    public final void run()
    {
        // kind decides how objectArg is cast, so a field layout that does not match its kind would
        // throw ClassCastException.
        switch (this.kind) {
            case 0:
                AMTRoot.showAd(this.intArg, (String) this.objectArg, this.longArg);
                break;
            case 1:
                media.Player.Holder holder = (media.Player.Holder)this.objectArg;
                long position = this.longArg;
                int acidOffset = this.intArg;

                // The player is read from the holder when run executes, not when this object is
                // built, so the seek goes to whatever player the holder points to at that moment.
                media.Player player = holder.player;
                int flags = common.Constants.value;
                player.seekTo(position, acidOffset);
                break;
            default:
                zx1.a_2.b((zx1.a_2) this.objectArg, this.intArg, this.longArg);
                break;
        }
    }

    public final int kind;

    public final int intArg;
    public final Object objectArg;
    public final long longArg;
}
