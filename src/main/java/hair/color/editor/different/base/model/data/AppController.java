package hair.color.editor.different.base.model.data;

import android.app.Application;

/**
 * The app's Application class (the manifest's application name); the premium dialog takes the
 * application as one.
 */
public class AppController extends Application {
}
