// Working replacement for the android-wheel (kankan) class of the same name: supplies a
// WheelView's item views, each showing getItemText(index) either in a plain TextView or in the
// text view of an item layout.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    protected Context context;
    /** Item layout; 0 means a plain TextView is made for each item. */
    protected int itemResourceId;
    /** Text view inside the item layout; 0 means the item view itself is the TextView. */
    protected int itemTextResourceId;
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        // Here 0 means a plain TextView per item; the real library uses -1 for that and 0 for no
        // layout.
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Text size in sp of the plain TextView items. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * No range check here: any index gets a view, where the real adapter returns null for one
     * outside getItemsCount().
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (itemResourceId != 0) {
                view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            } else {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xFF101010);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setLines(1);
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
                textView.setPadding(0, padding, 0, padding);
                view = textView;
            }
        }
        View textView = itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view;
        if (textView instanceof TextView) {
            ((TextView) textView).setText(getItemText(index));
        }
        return view;
    }
}
