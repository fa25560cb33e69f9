/*
 * Contract for an activity that gets and sets its fragment push animation, supplies a default
 * animation and a SupportDelegate, and dispatches back presses.
 */
package app.fragment;

import app.anim.FragmentAnimator;

public interface SupportActivity {

    /**
     * 得到压入Fragment的动画
     *
     * @return 出/入栈动画
     */
    FragmentAnimator getFragmentAnimator();

    /**
     * 设置自定义的压入Fragment的动画
     *
     */
    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    /**
     * 默认的入栈动画
     */
    FragmentAnimator getDefaultFragmentAnimator();

    /**
     * 返回代理对象
     */
    SupportDelegate getSupportDelegate();

    /**
     * 处理回退事件
     */
    void dispatchBackPressed();
}
