// Working replacement for the android-wheel (kankan) interface of the same name: told when a
// WheelView's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
