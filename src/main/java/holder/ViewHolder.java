/*
 * Looks up the views of one list row once, so callers reuse these references instead of searching
 * the row again on each bind.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.bridelio.work_timer.R;

/**
 * Hält die Views einer Listenzeile.
 */
public final class ViewHolder {
    public final TextView textView;
    public final TextView subtextView;

    public final ImageView iconImgView;
    public final ImageView icon2ImgView;

    public final ImageView editQueryView;

    /**
     * Any field stays null when the row layout lacks that id, since findViewById returns null when
     * nothing matches.
     */
    public ViewHolder(View view) {
        this.textView = view.findViewById(android.R.id.text1);
        this.subtextView = view.findViewById(android.R.id.text2);
        this.iconImgView = view.findViewById(android.R.id.icon1);
        this.icon2ImgView = view.findViewById(android.R.id.icon2);
        this.editQueryView = view.findViewById(R.id.edit_query);
    }
}
