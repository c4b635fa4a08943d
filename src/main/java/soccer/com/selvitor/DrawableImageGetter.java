/*
 * Resolves image sources in Html-formatted text by parsing each source string as a resource id and
 * loading that drawable from the panel's resources at its intrinsic size.
 */
package soccer.com.selvitor;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class DrawableImageGetter implements Html.ImageGetter {
    final SportPanel owner;

    DrawableImageGetter(SportPanel owner) {
        this.owner = owner;
    }

    @Override
    public final Drawable getDrawable(String source) {
        Drawable drawable = owner.context.getResources().getDrawable(Integer.parseInt(source));
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        return drawable;
    }
}
