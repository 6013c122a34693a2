/*
 * Passes its sticker grid items, context and span count to the BaseTagAdapter constructor, which
 * does all the setup.
 */
package app.blur;

import android.content.Context;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.util.List;

import grid.GridSpacing;
import palette.ColorPalette;

public class TopicTagAdapter extends BaseTagAdapter {
  
  public TopicTagAdapter(List<StickerGridItem> list, Context context, int spanCount) {
    super(list, context, spanCount);
    GridSpacing gridSpacing = ColorPalette.gridSpacing;
  }
}
