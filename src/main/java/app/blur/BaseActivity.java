package app.blur;

import hair.color.editor.different.reflection.stream.AbstractActivity;

/**
 * Common base of the gallery, list, share and main screens.
 */
public abstract class BaseActivity extends AbstractActivity {
}
