/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package push;

import android.content.Intent;

public class Receiver {
    public void onIntent(Intent intent) {
    }
}
