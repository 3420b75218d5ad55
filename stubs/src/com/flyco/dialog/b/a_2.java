package com.flyco.dialog.b;

import com.flyco.dialog.listener.OnBtnClickL;

/** Stand-in for the flyco dialog library (not served by a registry): the listener under its other name. */
public interface a_2 extends OnBtnClickL {
}
