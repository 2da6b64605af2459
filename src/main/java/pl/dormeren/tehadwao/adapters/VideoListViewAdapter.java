/*
 * Lists video items in a ListView. Each row shows the item's title in the current language and a
 * thumbnail loaded from an address built around the item's data string. A click on the row or on
 * its floating button goes to the hosting context, which must implement Callback. The adapter
 * keeps its own list, filled from the one passed in.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.models.Multimedia;
import pl.amistad.library.models.MultimediaTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class VideoListViewAdapter extends BaseAdapter {

    private Callback callback;
    private Context context;
    /**
     * Filled by the constructor, so later adding or removing items in the caller's list does not
     * change this adapter's rows.
     */
    private List<Multimedia> multimedias = new ArrayList<Multimedia>();

    public VideoListViewAdapter(Context context, List<Multimedia> multimedias) {
        this.context = context;
        this.multimedias.addAll(multimedias);
        // The context is cast to Callback here. A context that does not implement it fails with
        // ClassCastException when the adapter is built.
        callback = (Callback) VideoListViewAdapter.this.context;
    }

    @Override
    public int getCount() {
        return multimedias.size();
    }

    @Override
    public Multimedia getItem(int i) {
        return multimedias.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the multimedia's own id rather than the position.
        return multimedias.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup group) {
        View rowView;
        // A new row is inflated on every call; the recycled view passed in is not used.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.video_list_row, group, false);

        final ViewHolder holder = new ViewHolder();
        holder.firstLineContainer = rowView.findViewById(R.id.list_row_first_line_container);
        holder.firstLine = (TextView) rowView.findViewById(R.id.list_row_first_line);
        holder.firstLine.setTypeface(DormerenApplication.robotoLight);
        holder.image = (ImageView) rowView.findViewById(R.id.list_row_image);
        holder.fab = rowView.findViewById(R.id.fab);
        rowView.setTag(holder);

        Multimedia multimedia = multimedias.get(i);
        // A null entry leaves the row with its inflated defaults and no click handlers.
        if (multimedia != null) {
            MultimediaTranslation multimediaTranslation = multimedia.getMultimediaTranslationByLang(LangUtils.getCurrentLangString());
            // The title line's container is hidden when the current language has no translation or
            // that translation has no title.
            if (multimediaTranslation != null && multimediaTranslation.getTitle() != null) {
                holder.firstLineContainer.setVisibility(View.VISIBLE);
                holder.firstLine.setText(multimediaTranslation.getTitle());
            } else {
                holder.firstLineContainer.setVisibility(View.GONE);
            }
            // The placeholder is set first so the image view shows something before the
            // asynchronous loader delivers the thumbnail.
            holder.image.setImageResource(R.drawable.plug_large);
            String video_thumb_url = "http://img.youtube.com/vi/" + multimedia.getData() + "/0.jpg";
            ImageLoader.getInstance().displayImage(video_thumb_url, holder.image, UniversalImageUtils.thumbImageOptions);
            rowView.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               callback.openVideo(multimedia);
                                           }
                                       }
            );
            // The floating button repeats the row's action, so both open the same video through
            // the callback.
            holder.fab.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  callback.openVideo(multimedia);
                                              }
                                          }
            );
        }
        return rowView;
    }

    /**
     * Implemented by the context given to the constructor; receives the clicked item.
     */
    public interface Callback {
        void openVideo(Multimedia multimedia);
    }

    static class ViewHolder {
        View fab;
        ImageView image;
        TextView firstLine;
        View firstLineContainer;
    }
}
