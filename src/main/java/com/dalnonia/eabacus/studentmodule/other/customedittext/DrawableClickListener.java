package com.dalnonia.eabacus.studentmodule.other.customedittext;

/**
 * Told which compound drawable of a CustomEditText the user tapped.
 */
public interface DrawableClickListener {

    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

    void onClick(DrawablePosition target);
}
