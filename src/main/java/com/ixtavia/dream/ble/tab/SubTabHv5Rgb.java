/*
 * Controls a color light from a touch color picker and three sliders for brightness, cool and
 * warm, sending each change through mActivity's setHv methods and showing the power button as on.
 * Color and brightness share the bSendRing gate, while cool and warm share bSendWarmCool. While a
 * gate is closed, any further call through it is dropped, so each listener repeats its send
 * through a second GCD.dispatch_after call to give the last value another chance. sendRgb stays
 * null until the first pick, and only updateRgbText reads it.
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
 * Rgb tabview includes color picker view and three seekbars,one is for brightness,one is for WarmWhite and one is for CoolWhite
 *
 */
public class SubTabHv5Rgb extends SubTabView {
    private MyColorPickerImageView4RGB imageViewPicker;
    private BlackWiteSelectView blackWiteSelectView;
    private BlackWiteSelectView coolSelectView;
    private BlackWiteSelectView warmSelectView;
    private int[] warmColors = new int[]{0xff000000, 0xffffff00};
	private ArrayList<ColorTextView> colorViews;
    private int[] sendRgb;
    private int[] colors;
    /**
     * Last brightness percent; 0 until the slider first moves.
     */
    private int p;
	public SubTabHv5Rgb(MainTabActivity activity) {
		super(activity);
	}

	public SubTabHv5Rgb(MainTabActivity activity,int type) {
		super(activity,type);
	}
	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_hv_rgb, null);
		imageViewPicker = mContentView.findViewById(R.id.imageViewPicker);
        blackWiteSelectView = mContentView.findViewById(R.id.blackWiteSelectView);
        coolSelectView = mContentView.findViewById(R.id.coolSelectView);
        warmSelectView = mContentView.findViewById(R.id.WarnSelectView);
        imageViewPicker.setOnTouchPixListener(new MyColorPickerImageView4RGB.OnTouchPixListener() {
            @Override
            public void onColorSelect(int tempColor, float touchX, float touchY) {
                colors = Tool.getRGB(tempColor);
                blackWiteSelectView.setStartColor(tempColor);
                updateRgbText(colors);
                // Each control change switches the power icon to its on drawable.
                mActivity.ivOnOff.setBackground(mActivity.getResources().getDrawable(R.drawable.power_switch_on));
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
                // Clamp to 0..100 before sending.
                if(p < 0){
                    p = 0;
                }
                if (p > 100){
                    p = 100;
                }
                setBrightness(p);
                mActivity.ivOnOff.setBackground(mActivity.getResources().getDrawable(R.drawable.power_switch_on));
                GCD.dispatch_after(200, new GCD.Block() {
                    @Override
                    public void IBuild() {
                        setBrightness(p);
                    }
                });
            }
        });
        coolSelectView.setOnSelectColor(new BlackWiteSelectView.OnSelectColor() {
            // Kept in the listener rather than as a local, so the follow-up block reads the latest
            // value when it runs.
            int nP;
            @Override
            public void onColorSelect(int color,int progress) {
                // A local that hides the brightness field p, so moving this slider leaves
                // brightness untouched.
                int p = progress;
                if(p < 0){
                    p = 0;
                }
                if (p > 100){
                    p = 100;
                }

                // Percent to 0..255 with truncation: 50 gives 127.5, sent as 127.
                nP = (int) (2.55 * p);
                setCoolData(nP);
                mActivity.ivOnOff.setBackground(mActivity.getResources().getDrawable(R.drawable.power_switch_on));
                GCD.dispatch_after(200, new GCD.Block() {
                    @Override
                    public void IBuild() {
                        setCoolData(nP);
                    }
                });
            }
        });
        warmSelectView.setOnSelectColor(new BlackWiteSelectView.OnSelectColor() {
            int nP;
            @Override
            public void onColorSelect(int color,int progress) {
                int p = progress;
                if(p < 0){
                    p = 0;
                }
                if (p > 100){
                    p = 100;
                }

                // Same mapping as the cool slider: 100 gives 255, 1 gives 2.
                nP = (int) (2.55 * p);
                setWarmData(nP);
                mActivity.ivOnOff.setBackground(mActivity.getResources().getDrawable(R.drawable.power_switch_on));
                GCD.dispatch_after(200, new GCD.Block() {
                    @Override
                    public void IBuild() {
                        setWarmData(nP);
                    }
                });
            }
        });
	}
    private boolean bSendWarmCool = true;
    /**
     * The block captures warm, so it sends the value from the call that closed the gate; later
     * values arrive through the listener's follow-up.
     */
    private void setWarmData(final int warm) {
        if(bSendWarmCool) {
            bSendWarmCool = false;
            GCD.dispatch_after(10, new GCD.Block() {
                @Override
                public void IBuild() {
                    mActivity.setHvWarm(warm);
                    bSendWarmCool = true;
                }
            });
        }
    }


    /**
     * Shares the gate with setWarmData, so a cool change made while a warm send is pending is
     * dropped, and the reverse.
     */
    private void setCoolData(final int cool) {
        if(bSendWarmCool) {
            bSendWarmCool = false;
            GCD.dispatch_after(10, new GCD.Block() {
                @Override
                public void IBuild() {
                    mActivity.setHvCool(cool);
                    bSendWarmCool = true;
                }
            });
        }
    }

    private boolean bSendRing = true;
    /**
     * Shares bSendRing with updateRgbText, so a brightness change made while a color send waits is
     * dropped, and only its follow-up may carry it.
     */
    private void setBrightness(final int progress) {
        if(bSendRing) {
            bSendRing = false;
            GCD.dispatch_after(50, new GCD.Block() {
                @Override
                public void IBuild() {
                    mActivity.setHvBrightness(progress);
                    bSendRing = true;
                }
            });
        }
    }

    private void updateRgbText(int[] rgb) {
        // Stored before the gate check, so the pending block sends the newest color.
        sendRgb = rgb;
        if(bSendRing) {
            bSendRing = false;
            GCD.dispatch_after(50, new GCD.Block() {
                @Override
                public void IBuild() {
                    mActivity.setHvRgb(sendRgb[0], sendRgb[1], sendRgb[2]);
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
