/*
 * Factory methods that build styled Dialog objects: a full-width bottom sheet that slides, a
 * centered wrap-content popup that zooms, and a small progress box. The caller inflates the
 * content view for the first two, and the progress variant inflates its own. None of them calls
 * show(), so the caller decides when to display and dismiss the returned dialog.
 */
package com.fenvorio.doctor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;

import com.fenvorio.doctor.R;

public class EconDialogUtil {
	
	 /**
	  *底部上下滑
     * 创建自定义位置竖直动画的Dialog
     * 
     * @param context 上下文环境
     * @param view 自定义布局view
     * @return
     */
    public static Dialog createSlideDownUpDialog(Context context, View view)
    {
        // 创建Dialog并设置样式主题
        Dialog dialog = new Dialog(context, R.style.econDialog);
        
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  //设置在底部
        // Width fills the screen and height fits the content, so the sheet is only as tall as the
        // supplied view.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.slideUpDownStyle); //添加动画
        // Tapping outside the dialog closes it, and the caller gets no click callback for that.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    
    /**
    * <p>标题: createEconDialog</p>   
    * <p>描述:弹出框 </p>   
    * @param context
    * @param view
    * @return
     */
    public static Dialog createEconDialog(Context context, View view)
    {
        // 创建Dialog并设置样式主题
        Dialog dialog = new Dialog(context, R.style.econDialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);  //设置在中间
        // Both dimensions wrap the content, so the popup's size comes entirely from the supplied
        // view.
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.zoomStyle); // 添加动画
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    
    
    /**   
     * <p>标题: createProgressDialog</p>   
     * <p>描述:初始化进度条 </p>   
     * @param context
     * @return   
     */
    public static Dialog createProgressDialog(Context context){
    	final Dialog dialog = new Dialog(context,R.style.econLittleProgressBar);
        View view  = LayoutInflater.from(context).inflate(
                R.layout.dialog_prograss, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // With both flags off, neither an outside tap nor the back key closes the box, so the
        // caller must dismiss it.
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);  //设置在中间
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are raw pixels chosen by screen density: density 3.0 gives 600x200 and density 2.0
        // or 2.5 gives 400x120.
        if (density >= 3) {
        	dialogWindow.setLayout(600,200);
		}else{
			dialogWindow.setLayout(400,120);
		}
        return dialog;
    }

}
