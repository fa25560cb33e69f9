package com.lanrivo.sdos.lorranor.fragment;

/**
 * 耳鸣"我的" page: the user's name and badges with the entries to the personal screens, as laid
 * out by SdosMyInfoFragment (the counterpart of the vertigo module's mine page).
 */
public class LorranorMineFragment extends SdosMyInfoFragment {
}
