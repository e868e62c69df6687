// Working replacement for the android-wheel (kankan) class of the same name: the whole numbers
// from minValue to maxValue, both included, as decimal text.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index still gives text here; the real adapter returns null.
        return Integer.toString(minValue + index);
    }
}
