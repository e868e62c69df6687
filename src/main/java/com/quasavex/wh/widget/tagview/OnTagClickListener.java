/*
 * Callback from TagView when a tag view is clicked, given the TagItem itself.
 */
package com.quasavex.wh.widget.tagview;

public interface OnTagClickListener {
    /**
     * tagIndex is the tag's position in the TagView.
     */
    void onTagClick(TagItem tag, int tagIndex);
}
