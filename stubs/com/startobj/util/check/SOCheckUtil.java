// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// input checks used by the dialogs.
package com.startobj.util.check;

public class SOCheckUtil {

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNO(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
