// Stand-in for the material design library's snack bar: the app only declares fields of this type.
package com.gc.materialdesign.widgets;

/**
 * Has no constructor arguments or show(), unlike the library's SnackBar.
 */
public class SnackBar {
}
