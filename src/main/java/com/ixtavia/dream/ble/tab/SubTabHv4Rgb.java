/*
 * Controls a color light from a touch color picker and two sliders, sending each change through
 * mActivity. Picks store RGB in sendRgb and the brightness slider stores 0 to 100 in p. When type
 * is 6, both paths send color and brightness together through setRGBWMinRgb; other types send them
 * as separate commands. updateRgbText and setBrightness share the bSendRing gate, so while one
 * send is pending any other call through either is dropped, and each listener repeats its call so
 * a dropped value is not lost.
 */
package com.ixtavia.dream.ble.tab;

import android.view.View;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.slidemenu.SubTabView;
import com.ixtavia.dream.ble.task.GCD;
import com.ixtavia.dream.ble.utils.Tool;
import com.ixtavia.dream.ble.view.BlackWiteSelectView;
import com.ixtavia.dream.ble.view.ColorTextView;
import com.ixtavia.dream.ble.view.MyColorPickerImageView4RGB;

import java.util.ArrayList;

/**
 * Rgb tabview includes color picker view and two seekbars,one is for brightness,the other is for WarmWhite
 *
 */
public class SubTabHv4Rgb extends SubTabView {
    private MyColorPickerImageView4RGB imageViewPicker;
    private BlackWiteSelectView blackWiteSelectView;//seekbar ,has brightness bar
    private BlackWiteSelectView coolWarmSelectView;//seekbar, has warm white bar
	private ArrayList<ColorTextView> colorViews;
    private int[] colors;
    /**
     * Last picked color; starts as white so a type 6 brightness send before any pick carries
     * 255,255,255.
     */
    private int[] sendRgb = {255, 255, 255};
    /**
     * Brightness percent 0 to 100; for type 6 it is sent with every color.
     */
    private int p = 100;
    /**
     * Warm level 0 to 255, read by the delayed send in setModelFromPicker.
     */
    private int w = 255;
    private String TAG = getClass().getSimpleName();
	public SubTabHv4Rgb(MainTabActivity activity) {
		super(activity);
	}
	public SubTabHv4Rgb(MainTabActivity activity,int type) {
		super(activity,type);
	}
	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_hv_rgb, null);
		imageViewPicker = mContentView.findViewById(R.id.imageViewPicker);
		blackWiteSelectView = mContentView.findViewById(R.id.blackWiteSelectView);
        // This tab has a single white slider, so the cool slider in the shared layout is hidden.
        mContentView.findViewById(R.id.coolSelectView).setVisibility(View.GONE);
        coolWarmSelectView = mContentView.findViewById(R.id.WarnSelectView);

        imageViewPicker.setOnTouchPixListener(new MyColorPickerImageView4RGB.OnTouchPixListener() {
            @Override
            public void onColorSelect(int tempColor, float touchX, float touchY) {
                colors = Tool.getRGB(tempColor);
                blackWiteSelectView.setStartColor(tempColor);
                updateRgbText(colors);
                // A second call after the gated one, so a pick dropped while a send was pending
                // still gets sent.
                GCD.dispatch_after(200, new GCD.Block() {
                    @Override
                    public void IBuild() {
                        updateRgbText(colors);
                    }
                });
            }
        });

		blackWiteSelectView.setOnSelectColor(new BlackWiteSelectView.OnSelectColor() {
			@Override
			public void onColorSelect(int color,int progress) {
                p = progress;
                // Clamp to 0..100; zero and below both become 0.
                if(p <= 0){
                    p = 0;
                }
                if (p > 100){
                    p = 100;
                }
				setBrightness(p);
                GCD.dispatch_after(200, new GCD.Block() {
                    @Override
                    public void IBuild() {
                        setBrightness(p);
                    }
                });
			}
		});

        coolWarmSelectView.setOnSelectColor(new BlackWiteSelectView.OnSelectColor() {
            @Override
            public void onColorSelect(int color,int progress) {
                // Maps percent to 0..255 with truncation, e.g. progress 40 gives 102.0, so w is
                // 102; 100 gives 255.
                w = (int) (progress*2.55);
                if(w < 0){
                    w = 0;
                }
                if (w > 255){
                    w = 255;
                }
                setModelFromPicker(w);
            }
        });

	}

    private boolean bSendWarmCool = true;
    /**
     * The parameter is unused; the block reads w when it runs, so it sends the newest slider
     * value, through setRGBWMinW for type 6 and setHvCT otherwise. Calls made while a send is
     * pending are dropped.
     */
    private void setModelFromPicker(final int warm) {
        if(bSendWarmCool) {
            bSendWarmCool = false;
            GCD.dispatch_after(50, new GCD.Block() {
                @Override
                public void IBuild() {
                    if(type == 6){
                        mActivity.setRGBWMinW(w);
                    }else{
                        mActivity.setHvCT(w);
                    }
                    bSendWarmCool = true;
                }
            });
        }
    }

    private boolean bSendRing = true;
    private void updateRgbText(int[] rgb) {
        // Stored before the gate check, so even a dropped call updates the color the pending block
        // reads.
        sendRgb = rgb;
        if(bSendRing) {
            bSendRing = false;
            GCD.dispatch_after(50, new GCD.Block() {
                @Override
                public void IBuild() {
                    if(type == 6){
                        mActivity.setRGBWMinRgb(sendRgb[0],sendRgb[1],sendRgb[2],p);
                    }else{
                        mActivity.setHvRgb(sendRgb[0], sendRgb[1], sendRgb[2]);
                    }
                    bSendRing = true;
                }
            });
        }
    }

	/**
	 * For type 6 this sends the same combined command as updateRgbText, built from the current
	 * sendRgb and p; other types send only progress.
	 */
	private void setBrightness(final int progress) {
		if(bSendRing) {
            bSendRing = false;
            GCD.dispatch_after(50, new GCD.Block() {
                @Override
                public void IBuild() {
                    if(type == 6){
                        mActivity.setRGBWMinRgb(sendRgb[0],sendRgb[1],sendRgb[2],p);
                    }else{
                        mActivity.setHvBrightness(progress);
                    }
                    bSendRing = true;
                }
            });
        }
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSetTabFlag() {
		tabFlag = 1;
	}

	@Override
	public void check() {
	}

	@Override
	public void unCheck() {
	}
}
