package app.fragment;

import android.os.Bundle;

import app.anim.FragmentAnimator;

public interface SupportFragment2 {

    /** Return here when the result is unknown. */
    int RESULT_CANCELED = 0;
    /** Return here when the result is OK. */
    int RESULT_OK = -1;

    /**
     * 标准启动模式
     */
    int STANDARD = 0;
    /**
     * 栈顶复用启动模式
     */
    int SINGLETOP = 1;
    /**
     * 栈内复用启动模式
     */
    int SINGLETASK = 2;

    /**
     * 懒加载View
     *
     */
    void onLazyInitView();

    /**
     * Fragment是否可见
     */
    boolean isSupportVisible();


    /**
     * 设置Fragment的返回结果
     */
    void setFragmentResult(int resultCode, Bundle bundle);

    /**
     * 接收Fragment的返回结果
     */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /**
     * Fragment创建时调用
     */
    void onCreateSupport(Bundle savedInstanceState);

    /**
     * method will be invoke when Fragment current Destroy
     */
    void onDestroyView();

    void onSaveState(Bundle outState);


    /**
     * 返回一个用于自定义Fragment加载动画的FragmentAnimator对象
     */
    FragmentAnimator onCreateFragmentAnimator();

    /**
     * return current FragmentAnimator
     */
    FragmentAnimator getFragmentAnimator();

    /**
     * set custom FragmentAnimator
     */
    void setFragmentAnimator(FragmentAnimator fragmentAnimator);


    /**
     * 处理回退按钮事件
     */
    boolean onBackPressedSupport();

    /**
     * 返回代理对象
     */
    FragmentSupportDelegate getSupportDelegate();


}
