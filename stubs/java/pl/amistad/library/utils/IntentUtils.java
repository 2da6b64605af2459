// Stand-in for the maker's library class IntentUtils: opens the dialer with a number.
package pl.amistad.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    public static void openDialer(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
    }
}
