// Stand-in for the colour picker library, which no registry here serves: just the wheel type that
// the app names. ColorPickerDialogBuilder draws the colours.
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        CIRCLE
    }
}
