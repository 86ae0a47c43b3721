package app.floating.drag;

import android.view.View;
import android.view.WindowManager;

import com.brasatec.screencap.service.FloatingService;

// 点击后移除控制菜单，只保留悬浮按钮
public class HideViewsClickListener implements View.OnClickListener {
    public final FloatingService service;
    public final WindowManager windowManager;
    
    // 构造函数
    public HideViewsClickListener(FloatingService service, WindowManager windowManager) {
        this.service = service;
        this.windowManager = windowManager;
    }
    
    // 点击事件处理，隐藏控制菜单和控制按钮
    @Override
    public void onClick(View v) {
        // 移除菜单和浮动控制菜单
        windowManager.removeView(service.touchView);
        // view must still be attached to windowManager. Removing a view that is not
        // attached throws IllegalArgumentException.
        windowManager.removeView(service.view);
        // 显示悬浮按钮
        service.floatingView.setVisibility(View.VISIBLE);
    }
}
