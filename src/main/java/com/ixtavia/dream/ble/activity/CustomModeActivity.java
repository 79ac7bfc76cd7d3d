/*
 * Lets the user build or edit a custom lighting mode of up to 16 colour blocks, a style (jump,
 * gradient or strobe) and a speed, while previewing each change live on the device group named by
 * the "address" extra. With the "edit" extra set, initColorBlock loads the saved bean whose name
 * equals the "mode" extra from SharePersistent under KEY_CUSTOM_MODE. Clicking a block opens a
 * colour dialog whose pickers stream throttled RGB values; confirming stores the colour on the
 * block, rebuilds list through getCells and calls preview. Save returns a CustomModeBean as the
 * "custombean" extra with RESULT_OK, and back returns RESULT_CANCELED with a null extra.
 */
package com.ixtavia.dream.ble.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.bean.ColorCell;
import com.ixtavia.dream.ble.bean.CustomModeBean;
import com.ixtavia.dream.ble.constants.CommonConstant;
import com.ixtavia.dream.ble.custom_mode_view.Effectstype;
import com.ixtavia.dream.ble.dialog.NiftyDialogBuilder;
import com.ixtavia.dream.ble.net.NetConnectBle;
import com.ixtavia.dream.ble.task.GCD;
import com.ixtavia.dream.ble.utils.LogUtil;
import com.ixtavia.dream.ble.utils.SharePersistent;
import com.ixtavia.dream.ble.utils.Tool;
import com.ixtavia.dream.ble.view.BlackWiteSelectView;
import com.ixtavia.dream.ble.view.ColorTextView;
import com.ixtavia.dream.ble.view.MyColorPickerImageView4RGB;
import com.ixtavia.dream.ble.view.SegmentedRadioGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CustomModeActivity extends Activity {

	private ImageButton imgBtnBack;
	private Button btnSave;
	private SeekBar seekbarSpeed;
	private EditText edModeName;
	/**
	 * Style code sent to the device: 0 jump, 1 gradient, 2 strobe. The segment listener and
	 * getStyle both write it.
	 */
	private int style;
	private TextView tvSpeed;
	private SegmentedRadioGroup segment;
	private CustomModeBean customBean;
	private ArrayList<ColorTextView> colorBlocks;
	/**
	 * Speed last taken from the seek bar, with progress 0 mapped to 1 by the listener.
	 */
	private int mSpeed;
	private String currentBean = "";
	private boolean bEditMode = false;
	ArrayList<ColorCell> list = new ArrayList<ColorCell>();
	/**
	 * Device addresses from the intent; every command goes to the group they form through
	 * NetConnectBle.getInstanceByGroup.
	 */
	private String[] address;
	/**
	 * Colour chosen in the open dialog; -1 means nothing has been picked since the last confirm.
	 */
	private int selColor = -1;
	/**
	 * Throttle flag: while a setRgb is pending, further picker moves update only the UI and
	 * sendRgb. The device gets at most one colour per 50 ms window, the latest one.
	 */
	private boolean bSendRing = true;
	/**
	 * Latest RGB triple from either picker, read only when the delayed send fires.
	 */
	private int[] sendRgb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        setContentView(R.layout.new_mode_layout);
		colorBlocks = new ArrayList<ColorTextView>();
        edModeName = findViewById(R.id.editText_modename);
        segment = findViewById(R.id.segmentedRadioGroup1);
		Intent i = getIntent();
		i.getExtras().getInt("count");
		bEditMode = i.getExtras().getBoolean("edit");
		currentBean = i.getExtras().getString("mode");
		address = i.getExtras().getStringArray("address");
		if(bEditMode){
			edModeName.setText(currentBean);
		}
		else {
			edModeName.setText(getString(R.string.text_custom_mode)+" "+getModeName());
		}
		imgBtnBack = findViewById(R.id.imageButton_back);
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushDataBack(null);
			}
		});
		seekbarSpeed = findViewById(R.id.seekBar_speed);
		tvSpeed = findViewById(R.id.textView_speed);

		// Rebuilds the cells first so the preview uses the current blocks. An unknown id leaves
		// style unchanged.
		segment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				getCells();
				switch (checkedId) {
					case R.id.radio_jump:
						style = 0;
						break;
					case R.id.radio_gradent:
						style = 1;
						break;
					case R.id.radio_strobe:
						style = 2;
						break;
					default:
						break;
				}
				preview(style,mSpeed,list);
			}

		});

		// Each change starts a thread that waits 200 ms and then sends mSpeed as it is at that
		// moment, so a fast drag sends the newest value several times.
		seekbarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (progress == 0) {
					tvSpeed.setText(getResources().getString(R.string.speed_set,"1"));
					mSpeed = 1;
				} else {
					tvSpeed.setText(getResources().getString(R.string.speed_set,(progress+"")));
					mSpeed = progress;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Tool.delay(200);
						NetConnectBle.getInstanceByGroup(address).setSpeed(mSpeed);
						LogUtil.e("--==", "speed:" + mSpeed);
					}
				}).start();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// If this changes the progress, it fires the listener, so opening the screen sends speed
		// 50 to the device.
		seekbarSpeed.setProgress(50);
		btnSave = findViewById(R.id.button_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				saveCustomMode();
            }
        });
		// Runs after both listeners are attached, so restoring a saved style and speed in edit
		// mode also triggers a preview and a speed send.
		initColorBlock(bEditMode);
    }

	/**
	 * Default name suffix built from the current time in the pattern month-day hour:minute:second.
	 */
	private String getModeName(){
		SimpleDateFormat formatter = new SimpleDateFormat ("MM-dd HH:mm:ss");
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	private void showAlertDialog(int title, int msg){
		Dialog alertDialog = new AlertDialog.Builder(this).
				setTitle(getResources().getString(title)).
				setMessage(getResources().getString(msg)).
				setPositiveButton(R.string.text_dialog_ok,new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).
				create();
		alertDialog.show();
	}

	/**
	 * A blank name shakes the field, and fewer than two coloured blocks shows an alert; in both
	 * cases nothing is returned. A progress of 0 is saved as speed 1.
	 */
	public void saveCustomMode() {
		String name = edModeName.getText().toString().trim();
		if (name.isEmpty()) {
			Animation an = AnimationUtils.loadAnimation(this, R.anim.myanim);
			   edModeName.startAnimation(an);
			return;
		}
		getCells();
		if (list.size() < 2) {
			showAlertDialog(R.string.tips, R.string.text_select_two_color);
			return;
		}
		int speed = seekbarSpeed.getProgress();
		if (speed == 0) {
			speed = 1;
		}
		int style = getStyle();
		mSpeed = seekbarSpeed.getProgress();
		customBean = new CustomModeBean(name,style, speed,list);
		pushDataBack(customBean);
	}
	
	/**
	 * Rebuilds list from the blocks in layout order. Cleared blocks (colour -1) are skipped, so
	 * list holds only the chosen colours. A new list is made, so a preview still running keeps
	 * the one it was given.
	 */
	private void getCells(){
		if (list.size() > 0) {
			list = new ArrayList<ColorCell>();
		}
		for(ColorTextView cell:colorBlocks){
			if (cell.getColor() != -1) {
				ColorCell color = new ColorCell(cell.getTag().toString(),cell.getColor());
			list.add(color);
			}
		}
	}

    /**
     * Maps the checked button id to a style code, using 0 when nothing is checked (id -1) or the
     * id is unknown. It also overwrites the style field.
     */
    private int getStyle() {
        style = segment.getCheckedRadioButtonId();
        switch (style) {
            case R.id.radio_jump:
				style = 0;
                 break;
            case R.id.radio_gradent:
				 style = 1;
                break;
			case R.id.radio_strobe:
				style = 2;
				break;
			default:
				style = 0;
				break;
        }
        return style;
    }
    
    /**
     * Gives the block a filled rounded background with radius 5 and stores the colour on the view,
     * where getCells reads it.
     */
    private void setCellColor(int color,ColorTextView view){
    	float[] outerR1 = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        RoundRectShape roundRectShape1 = new  RoundRectShape(outerR1, null, null);
        ShapeDrawable bit1 = new  ShapeDrawable(roundRectShape1);
        bit1.getPaint().setColor(color);
        bit1.getPaint().setStyle(Paint.Style.FILL);
        view.setBackgroundDrawable(bit1);
        view.setColor(color);
    }
    
    /**
     * Looks up blocks as R.id.block_1+i, so the 16 block ids must be consecutive. In edit mode the
     * first saved bean with a matching name is used. If none matches, every block stays empty,
     * because the red-green-blue default applies only when isEdit is false.
     */
    private void initColorBlock(boolean isEdit){
    	CustomModeBean bean = null;
        if (isEdit) {
            @SuppressWarnings("unchecked")
            ArrayList<CustomModeBean> customColors = (ArrayList<CustomModeBean>) SharePersistent.getObjectValue(CustomModeActivity.this, CommonConstant.KEY_CUSTOM_MODE);
            if (customColors != null && !customColors.isEmpty()) {
                for (CustomModeBean b : customColors) {
                	if(b.getModeName().equals(currentBean))
                	{
                		bean = b;
	                    break;
                	}
                }
            }
        }
    	
		for (int i = 0; i < 16; i++) {
			ColorTextView view = findViewById(R.id.block_1+i);
			if (bean != null) {
				ArrayList<ColorCell> cells = bean.getColorCells();
				String tag = view.getTag().toString();
				int color = findColorCell(cells, tag);
				if (color != -1) {
					setCellColor(color, view);
				}
				// Speed and style are re-applied on each of the 16 passes; the result is the same
				// as applying them once.
				int speed = bean.getSpeed();
				seekbarSpeed.setProgress(speed);
				int style = bean.getMode();
				switch (style) {
				case 0:
					segment.check(R.id.radio_jump);
					break;
				case 1:
					segment.check(R.id.radio_gradent);
					break;
				case 2:
					segment.check(R.id.radio_strobe);
					break;
				default:
					break;
				}
			}
			else{
				// New mode: pre-fill the first three blocks with red, green and blue
				if(!isEdit&&i<3){
					// i=0 gives 0xFF000000|0xFF0000 (red), i=1 shifts to 0x00FF00 (green), i=2 to
					// 0x0000FF (blue).
					int color = 0xFF000000|(0xFF0000>>(i*8));
					setCellColor(color, view);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(AnimationUtils.loadAnimation(CustomModeActivity.this, R.anim.layout_scale));
					String tag = view.getTag().toString();
					showColorEditDialog(tag);
				}
			});
			// Long press clears the block back to the -1 marker and the default background, so
			// getCells skips it.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					view.setColor(-1);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_block_shap_comm));
					return true;
				}
			});
			
			colorBlocks.add(view);
		}
    }
    
    /**
     * Returns the stored colour of the cell with this tag, or -1 for null or empty input or no
     * match. Because -1 is the empty marker throughout this class, it also equals opaque white as
     * an int.
     */
    private int findColorCell(ArrayList<ColorCell> cells, String tag) {
		if (cells == null) {
			return -1;
		}
		if (cells.isEmpty()) {
			return -1;
		}
		if (tag == null) {
			return -1;
		}
		if (tag.isEmpty()) {
			return -1;
		}
		for (ColorCell cell : cells) {
			if (cell.getCellTag().equals(tag)) {
				return cell.getCellColor();
			}
		}
		return -1;
	}
    
    /**
     * A null bean means the user left without saving and yields RESULT_CANCELED.
     */
    private void pushDataBack(CustomModeBean bean) {
    	Intent intent = new Intent();
    	intent.putExtra("custombean",bean);
		if(bean!=null){
    		setResult(RESULT_OK,intent);
		}
		else{
    		setResult(RESULT_CANCELED,intent);
		}
    	finish();
	}
    
    private void setColorText(TextView tvR, TextView tvG, TextView tvB,ColorTextView colorview){
    	int[] colors = Tool.getRGB(colorview.getColor());
    	tvR.setText("R:"+colors[0]);
    	tvG.setText("G:"+colors[1]);
    	tvB.setText("B:"+colors[2]);
    }

    private Effectstype effect;

	private void updateColor(BlackWiteSelectView bwPicker,TextView colorSelTV,int color){
		bwPicker.setStartColor(getResources().getColor(color));
		bwPicker.moveEdge(100);
		colorSelTV.setBackgroundColor(getResources().getColor(color));
		selColor = getResources().getColor(color);
	}
    /**
     * Dialog height is four sixths of the display's y size. Both pickers update the RGB labels,
     * selColor and sendRgb, and share the bSendRing throttle.
     */
    private void showColorEditDialog(final String tag){
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(CustomModeActivity.this,R.style.dialog_untran);
		effect = Effectstype.SlideBottom;

		dialogBuilder
				.withTitle(getString(R.string.text_title_select_color))
				.withTitleColor("#FF000000")
				.withDividerColor("#00000000")
				.withTitleBarColor("#FFCC99")
				.setMessageHide()
				.withIcon(getResources().getDrawable(R.drawable.add_device_nor))
				.isCancelableOnTouchOutside(false)
				.withDuration(200)
				.withEffect(effect)
				.withButton1Text(getString(R.string.text_dialog_ok))
				.withButton2Text(getString(R.string.text_dialog_cancel))
				.withBtn1Selector(R.drawable.btn_rgb_dialog_selector)
				.withBtn2Selector(R.drawable.btn_rgb_dialog_selector);
		int h = Tool.getDisplayMetrics(this).y*4/6;
		dialogBuilder.setCustomView(R.layout.color_selector_layout,CustomModeActivity.this,h);
		dialogBuilder.setDialogBackgroundColor(0xFFD3FBFF);
		final View view = dialogBuilder.getContentView();
		MyColorPickerImageView4RGB picker = view.findViewById(R.id.MyColorPickerImageView4RGB01);
		final BlackWiteSelectView bwPicker = view.findViewById(R.id.blackWiteSelectView);
		final TextView colorSelTV = view.findViewById(R.id.textView_select);
		final TextView tvR = view.findViewById(R.id.textViewR);
		final TextView tvG = view.findViewById(R.id.textViewG);
		final TextView tvB = view.findViewById(R.id.textViewB);
		picker.setOnTouchPixListener(new MyColorPickerImageView4RGB.OnTouchPixListener() {
		@Override
		public void onColorSelect(final int color,float angle,float scale) {
			final int[] colors = Tool.getRGB(color);
			bwPicker.setStartColor(color);
			tvR.setText("R:"+colors[0]);
			tvG.setText("G:"+colors[1]);
			tvB.setText("B:"+colors[2]);
			colorSelTV.setBackgroundColor(color);
			selColor = color;
			sendRgb = colors;
			// The flag is cleared here and set again only inside the delayed block after the send,
			// so moves in between only overwrite sendRgb.
			if(bSendRing)
			{
				bSendRing = false;
				GCD.dispatch_after(50, new GCD.Block() {
					@Override
					public void IBuild() {
						NetConnectBle.getInstanceByGroup(address).setRgb(sendRgb[0], sendRgb[1], sendRgb[2]);

						bSendRing = true;
					}
				});
			}
		}
	});
	bwPicker.setOnSelectColor(new BlackWiteSelectView.OnSelectColor() {
		@Override
		public void onColorSelect(final int color,int progress) {
			final int[] colors = Tool.getRGB(color);
			tvR.setText("R:"+colors[0]);
			tvG.setText("G:"+colors[1]);
			tvB.setText("B:"+colors[2]);
			colorSelTV.setBackgroundColor(color);
			selColor = color;
			sendRgb = colors;
			if (bSendRing) {
				bSendRing = false;
				GCD.dispatch_after(50, new GCD.Block() {
					@Override
					public void IBuild() {
						NetConnectBle.getInstanceByGroup(address).setRgb(sendRgb[0], sendRgb[1], sendRgb[2]);
						bSendRing = true;
					}
				});
			}
		}
	});

		// Applies selColor to the block with this tag; -1 restores the default background.
		// selColor is then reset to -1, so pressing OK in a later dialog without touching a picker
		// clears that block.
		dialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorTextView tv = getColorTextView(tag);
				if (tv != null) {
					tv.setColor(selColor);
					if (-1 != selColor) {
						float[] outerR1 = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
						RoundRectShape roundRectShape1 = new RoundRectShape(outerR1, null, null);
						ShapeDrawable bit1 = new ShapeDrawable(roundRectShape1);
						bit1.getPaint().setColor(selColor);
						bit1.getPaint().setStyle(Paint.Style.FILL);
						tv.setBackgroundDrawable(bit1);
					} else {
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_block_shap_comm));

					}
					// Previews with the current style and mSpeed using the rebuilt list of chosen
					// colours.
					getCells();
					preview(style, mSpeed, list);
					tv.setColor(selColor);
					selColor = -1;
				}
				dialogBuilder.dismiss();
			}
		});

		dialogBuilder.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		});

		dialogBuilder.show();
	}

    /**
     * On a background thread, sends start, then each colour 200 ms apart, then end and speed, each
     * after a further 200 ms. With n colours this takes (n+2)×200 ms; three colours take 1000 ms.
     * Cells with colour -1 still take their 200 ms delay but send nothing.
     */
    private void preview(final int mode,final int speed, final ArrayList<ColorCell> cells){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				NetConnectBle.getInstanceByGroup(address).startUserMode(mode);
				LogUtil.e("--==", "start mode:"+mode+"cells:"+cells.size());
				for (ColorCell color : cells) {
					Tool.delay(200);
					if (color.getCellColor() != -1) {
						int[] c = Tool.getRGB(color.getCellColor());
						NetConnectBle.getInstanceByGroup(address).setUserRgb(c[0], c[1], c[2]);
						LogUtil.e("--==", "R:"+c[0]+", G:"+c[1]+", B:"+c[2]);
					}
				}
				Tool.delay(200);
				NetConnectBle.getInstanceByGroup(address).endUserMode(mode);
				LogUtil.e("--==", "end mode:"+mode);
				Tool.delay(200);
				NetConnectBle.getInstanceByGroup(address).setSpeed(speed);
				LogUtil.e("--==", "speed:"+speed);
			}
		}).start();
    }
    
    /**
     * Returns the first block whose tag equals the given tag, or null if there is none.
     */
    private ColorTextView getColorTextView(String tag){
        for(ColorTextView v:colorBlocks){
        	if(v.getTag().toString().equals(tag)){
        		return v;
        	}
        }
    	
    	return null;
    }
}
