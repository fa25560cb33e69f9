package com.lanrivo.sdos.lorranor.fragment;

/**
 * 耳鸣首页 (tab 1 of LorranorMainActivity): the advert banner, the shortcuts to the module's
 * screens and the audition music list with its player, as laid out by SdosMainFragment.
 */
public class TiniutisHomeFragment extends SdosMainFragment {
}
