/*
 * Activity that, on each start, lays a full-screen guide image over the FrameLayout parent of the
 * view chosen by setGuideViewId. Each tap on the image shows the next resource id. After the last
 * one it removes the image and stores "1" in the given parameter, so later starts skip the guide.
 * The three setters must be called before onStart, or the guide is not shown.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ActivityFirstTip extends Activity {

    // 软件使用说明
    private boolean isOpenTips = false;

    /**
     * Images shown in order; null or empty turns the guide off.
     */
    private int[] guideResourceIds = null;
    /**
     * 0 means unset and turns the guide off.
     */
    private int guideViewId = 0;

    private ZxApp.ZxParam mParam;
    public void setGuideResourceIds(int[] ids){
        guideResourceIds = ids;
    }
    public void setmParam(ZxApp.ZxParam param){
        mParam = param;
    }
    public void setGuideViewId(int id){
        guideViewId = id;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isOpenTips = true;
        addGuideImage();  //第一次运行加载帮助文件
    }

    //添加新手指引
    int tipIndex = 0;
    private void addGuideImage() {
        tipIndex = 0;
        // Nothing is shown once the parameter holds "1", which the click handler writes after the
        // last image.
        if ( isOpenTips
                && guideViewId != 0
                && mParam != null
                && guideResourceIds != null
                && guideResourceIds.length > 0
                && !mParam.getString().equals("1"))
        {
            // Searched from the decor view, so any id in this window's layout can be the anchor.
            View parentView =  getWindow().getDecorView().findViewById(guideViewId);
            if(parentView != null){
                ViewParent vp = parentView.getParent();
                // The overlay is added only when the anchor's parent is a FrameLayout, so
                // MATCH_PARENT lets the image cover that frame.
                if (vp instanceof FrameLayout) {
                    final FrameLayout frameLayout = (FrameLayout) vp;
                    final ImageView guideImage = new ImageView(this);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    guideImage.setLayoutParams(lp);
                    guideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    guideImage.setImageResource(guideResourceIds[tipIndex]);
                    guideImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // With three ids, taps move tipIndex to 1, then 2, then 3; 3 is past
                            // the end, so the overlay is removed and the flag set.
                            tipIndex++;
                            if( tipIndex >= guideResourceIds.length) {
                                frameLayout.removeView(guideImage);
                                mParam.set("1");
                            }else{
                                guideImage.setImageResource(guideResourceIds[tipIndex]);
                            }
                        }
                    });
                    frameLayout.addView(guideImage);
                }
            }
        }
      }
}
