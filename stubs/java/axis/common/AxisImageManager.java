// Stand-in for the form engine's image manager: loads images from the app's assets.
package axis.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class AxisImageManager
{
    /** The image assets/folder+file, or null when it cannot be read. */
    public BitmapDrawable getImage(Context context, String folder, String file)
    {
        try (InputStream in = context.getAssets().open(folder + file))
        {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
