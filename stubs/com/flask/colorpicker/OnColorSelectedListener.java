// Stand-in for the colour picker library's listener: told each colour that a tap selects.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
