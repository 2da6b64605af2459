/*
 * Routes a scanned QR text from a result intent. It extracts a numeric item id, loads that item
 * through the activity's DAO session, and opens a detail screen chosen by the item's type. If no
 * id is found, no item matches, or the id fails to parse, the helpers throw NullPointerException
 * or NumberFormatException, and processQrCode catches these and opens the raw text in a browser.
 * The context must be a BaseFragmentActivity, because getItem casts it.
 */
package pl.dormeren.tehadwao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import pl.amistad.library.models.Item;
import pl.dormeren.tehadwao.activities.EventDetailActivity;
import pl.dormeren.tehadwao.activities.ObjectDetailActivity;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;

public class QrCodeProcessUtil {

    private static final String SCAN_RESULT = "SCAN_RESULT";

    private static void startBrowserActivity(Context context, String url) {
        if(!url.startsWith("https://") && !url.startsWith("http://")) url = "http://" + url;
        // Any failure to start the view intent, such as no app being able to handle it, is printed
        // and swallowed.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void processQrCode(Context context, Intent data){
        String content = data.getStringExtra(SCAN_RESULT);

        try {
            long itemId = getItemIdFromContent(content);
            Item item = getItem(context, itemId);
            openItem(context, item, content);
        }
        catch(NullPointerException exception){
            Log.e(QrCodeProcessUtil.class.getName(), exception.getMessage());
            startBrowserActivity(context, content);
        }
        catch(NumberFormatException e){
            startBrowserActivity(context, content);
        }

    }

    /**
     * Splits on the literal "#i" and keeps only pieces made entirely of digits, so "abc#i42"
     * yields 42. The regex needs at least one digit, so empty pieces are skipped.
     */
    private static long getItemIdFromContent(String content) {
        String splitPattern = "#i";
        String[] tableSplit = content.split(splitPattern);
        String itemIdString = null;
        // The last purely numeric piece is taken as the item id
        for(String contentPiece : tableSplit) if(contentPiece.matches("^[\\d]*[\\d]$")) itemIdString = contentPiece;

        // Parsing as int means a digit run beyond int range throws NumberFormatException, which
        // the caller turns into a browser fallback.
        if(itemIdString != null) return Integer.parseInt(itemIdString);
        else throw new NullPointerException("No itemId in content");
    }

    private static Item getItem(Context context, long itemId){
        Item item = ((BaseFragmentActivity)context).getDaoSession().getItemDao().load(itemId);
        if(item == null) throw new NullPointerException("No item with id " + itemId);
        return item;
    }

    private static void openItem(Context context, Item item, String content) {
        // A null type also throws NullPointerException here, which processQrCode handles like a
        // missing item.
        String type = item.getType();

        if(type.equals("object")) startObjectItemActivity(context, item);
        else if(type.equals("trip")) startTripItemActivity(context, item);
        else if(type.equals("event")) startEventItemActivity(context, item);
        else {
            startBrowserActivity(context, content);
        }
    }

    private static void startObjectItemActivity(Context context, Item item) {
        Intent objectItemActivity = new Intent(context, ObjectDetailActivity.class);
        // The id travels under the "object_id" extra key, while events use "event_id".
        objectItemActivity.putExtra("object_id", item.getId());
        context.startActivity(objectItemActivity);
    }

    private static void startTripItemActivity(Context context, Item item) {
    }

    private static void startEventItemActivity(Context context, Item item) {
        Intent eventItemActivity = new Intent(context, EventDetailActivity.class);
        eventItemActivity.putExtra("event_id", item.getId());
        context.startActivity(eventItemActivity);
    }

    private static void startArticleItemActivity(Context context, Item item) {
    }
}
