/*
 * Shows a dialog for choosing a speed step from 0 to 10, and for switching the speed effect on or
 * off through the native Jni bridge. The step and the on/off flag are stored through SpUtil. The
 * minus and plus buttons and the seek bar all update the shared postion field. Each change then
 * saves the step, snaps the bar to that step's slot and calls postSpeed, which updates the label
 * and sends the multiplier to Jni only while the effect is on. onCreateView builds the widgets;
 * onStart then sizes them against the screen, because their layout params are only resized there.
 */
package com.cydator.sdk.gamehelper.widget;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydator.sdk.gamehelper.Jni;
import com.cydator.sdk.gamehelper.SpUtil;

import java.lang.reflect.Method;

public class SpeedViewDailog extends DialogFragment{

    /**
     * Root view inflated from the reflected layout; onStart reads it again to resize the dialog.
     */
    private View view;
    private ReflectResource resource;
    /**
     * Width in progress units of each step's slot on the seek bar.
     */
    private int seek_float = 10;
    /**
     * Offset that puts a step at the centre of its slot: step p sits at progress p * 10 + 5.
     */
    private int start_float = 5;
    /**
     * Current step, kept between 0 and maxPositon; 0 means x0.5 and any other value means that
     * multiplier.
     */
    private int postion; //位置
    private int maxPositon = 10; //最大位置

    private Context mContext;
    private ImageView speed_less,speed_plus;
    private SeekBar seekBar_process;
    private TextView speed_max,speed_desc;
    private ImageView speed_start;
    private LinearLayout toplayout,bottomlayout;
    private DissClick click;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Must run first, because every later lookup goes through resource.
        init(getActivity());
        view = resource.getLayoutView("gamehelper_layout_main_accelerate");
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("gamehelper_layout_main_accelerate"));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); //允许与输入法交互
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        return view;
    }

    private int current_width,dialog_width;
    private void initView() {
        toplayout = (LinearLayout) resource.getWidgetView(view, "gamehelper_toplayout");
        bottomlayout = (LinearLayout) resource.getWidgetView(view, "gamehelper_bottomlayout");
        speed_less = (ImageView) resource.getWidgetView(view, "gamehelper_images_accelerate_less");
        speed_plus = (ImageView) resource.getWidgetView(view, "gamehelper_images_accelerate_plus");
        seekBar_process = (SeekBar) resource.getWidgetView(view, "gamehelper_id_seekbar_process");
        speed_max = (TextView) resource.getWidgetView(view, "gamehelper_text_speed_max");
        speed_start = (ImageView) resource.getWidgetView(view, "gamehelper_images_play_accelerate");
        speed_desc = (TextView) resource.getWidgetView(view, "gamehelper_speed_desc_text");
        speed_less.setImageResource(resource.getDrawableId("gamehelper_images_accelerate_less"));
        speed_plus.setImageResource(resource.getDrawableId("gamehelper_images_accelerate_plus"));
        if (SpUtil.getIsEnableSpeed()){
            speed_start.setImageResource(resource.getDrawableId("gamehelper_icon_download"));
        }else{
            speed_start.setImageResource(resource.getDrawableId("gamehelper_icon_play"));
        }
        // 10 steps of 10 plus two half-slots gives a max of 110, so step 10 sits at 105 with room
        // at both ends.
        seekBar_process.setMax(maxPositon * seek_float + start_float*2);
        setProgressDrawable(seekBar_process, resource.getDrawableId("gamehelper_seekbar_bg"));
        // Restores the saved step, then shows it on the bar and the label; postSpeed also
        // reapplies the multiplier if the effect was left on.
        postion = SpUtil.getIntSpeed();
        setSeekProcess(postion);
        postSpeed(speed_max  ,postion);
        speed_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons stop at the range ends rather than wrapping, so the stored step
                // stays within 0..10.
                if (postion <= 0) return;
                postion -= 1;
                SpUtil.setIntSpeed(postion);
                setSeekProcess(postion);
                postSpeed(speed_max  ,postion);
            }
        });
        speed_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postion >= maxPositon) return;
                postion += 1;
                SpUtil.setIntSpeed(postion);
                setSeekProcess(postion);
                postSpeed(speed_max  ,postion);
            }
        });
        seekBar_process.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Rounds to the nearest slot centre: progress 50 to 59 give step 5, and 0 to 9
                // give 0.
                postion = Math.round((progress - start_float) / (float) seek_float);
                // Clamps the ends. Progress 110 gives round(10.5) = 11, which becomes 10. Setting
                // the progress to the slot centre below yields the same step again, so the bar
                // snaps to the centre.
                postion = Math.min(Math.max(0, postion), maxPositon);
                SpUtil.setIntSpeed(postion);
                setSeekProcess(postion);
                postSpeed(speed_max  ,postion);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        speed_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag and the native switch together. On enable, the current
                // step is applied right away, since postSpeed only sends it while the flag is set.
                if (SpUtil.getIsEnableSpeed()){
                    SpUtil.setIsEnableSpeed(false);
                    Jni.getInstance().setEE(false);
                    speed_start.setImageResource(resource.getDrawableId("gamehelper_icon_play"));
                }else{
                    SpUtil.setIsEnableSpeed(true);
                    Jni.getInstance().setEE(true);
                    startSpeed(postion);
                    speed_start.setImageResource(resource.getDrawableId("gamehelper_icon_download"));
                }
            }
        });
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

  private  void setSeekProcess(int postion){
      // Step 3 gives progress 35.
      seekBar_process.setProgress(postion * seek_float + start_float);
  }

    //根据dm设置适配
    public void getAndroiodScreenProperty(Context context,View view) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Uses the shorter side, so the dialog fits in both portrait and landscape.
        current_width = Math.min(screenWidth,screenHeight);
        dialog_width = (int) (current_width * 0.9);
        layoutParams.width = dialog_width;
        // Keeps the dialog's 612:257 width-to-height ratio.
        layoutParams.height = dialog_width * 257 / 612;
        view.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams topinfor = (LinearLayout.LayoutParams) toplayout.getLayoutParams();
        topinfor.height = dialog_width * 68 / 612;
        topinfor.topMargin = dialog_width * 45 / 612;
        topinfor.leftMargin = dialog_width * 15 / 612;
        topinfor.rightMargin = dialog_width * 15 / 612;
        // Start and end margins exist only from API 17, so older devices get just the left and
        // right margins.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            topinfor.setMarginStart(dialog_width * 15 / 612);
            topinfor.setMarginEnd(dialog_width * 15 / 612);
        }
        toplayout.setLayoutParams(topinfor);

        ViewGroup.LayoutParams speed_less_layout = speed_less.getLayoutParams();
        speed_less_layout.height =  speed_less_layout.width = dialog_width * 68 / 612;
        speed_less.setLayoutParams(speed_less_layout);

        ViewGroup.LayoutParams plus_layout = speed_plus.getLayoutParams();
        plus_layout.height =  plus_layout.width = dialog_width * 68 / 612;
        speed_plus.setLayoutParams(plus_layout);

        ViewGroup.LayoutParams seek_layout =  seekBar_process.getLayoutParams();
        seek_layout.height = dialog_width * 50 / 612;
        seekBar_process.setLayoutParams(seek_layout);

        seekBar_process.setMinimumHeight(dialog_width * 45 / 612);
        // The thumb is 3% of the short screen side wide and as tall as the bar, so it scales with
        // the dialog.
        Drawable drawable = getNewDrawable(mContext, (int) (current_width * 0.03), dialog_width * 50 / 612);
        seekBar_process.setThumb(drawable);

        LinearLayout.LayoutParams bottominfor = (LinearLayout.LayoutParams) bottomlayout.getLayoutParams();
        bottominfor.topMargin = dialog_width * 45 / 612;
        bottominfor.leftMargin = dialog_width * 15 / 612;
        bottominfor.rightMargin = dialog_width * 15 / 612;
        bottominfor.bottomMargin = dialog_width * 20 / 612;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bottominfor.setMarginStart(dialog_width * 15 / 612);
            bottominfor.setMarginEnd(dialog_width * 15 / 612);
        }
        bottomlayout.setLayoutParams(bottominfor);

        ViewGroup.LayoutParams speed_start_layout =  speed_start.getLayoutParams();
        speed_start_layout.width = speed_start_layout.height =  dialog_width * 56 / 612;
        speed_start.setLayoutParams(speed_start_layout);

        // The integer pixel size is divided by density to give the SP value that setTextSize
        // expects. For example, 972 * 28 / 612 = 44 px, which on density 3 is about 14.7.
        speed_max.setTextSize(dialog_width * 28 / 612 / density);
        speed_desc.setTextSize(dialog_width * 18 / 612 / density);

    }

    /**
     * Builds the seek bar thumb: a filled rectangle in the themed colour with corners rounded by
     * 2.5 dp.
     */
    private Drawable getNewDrawable(Context context,int w,int h){
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(resource.getColor("gamehelper_themb_color"));
        gd.setSize(w,h);
        gd.setCornerRadius(ScreenUtl.getInstance(context).dip2px(2.5f));
        return gd;
    }


    @SuppressLint("NewApi")
    public static void setProgressDrawable(@NonNull ProgressBar progressBar, @DrawableRes int drawable) {
        Resources resources = progressBar.getResources();
        Drawable progressDrawable = resources.getDrawable(drawable);
        // Below Lollipop there is no public tiled setter, so the private tileify method of
        // ProgressBar is called by reflection to get the same tiling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressDrawable(invokeDrawableMethod("tileify", progressBar, new Object[]{progressDrawable, false}));
        } else {
            progressBar.setProgressDrawableTiled(progressDrawable);
        }
    }
    /**
     * Looks up a (Drawable, boolean) method declared on ProgressBar and calls it on object. On any
     * exception it prints the stack trace and returns null.
     */
    private static Drawable invokeDrawableMethod(String name, Object object, Object[] objects) {
        Drawable drawable = null;
        try {
            Method method = ProgressBar.class.getDeclaredMethod(name, new Class[]{Drawable.class, Boolean.TYPE});
            method.setAccessible(true);
            drawable = (Drawable) method.invoke(object, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private void init(Context context){
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs here, after onCreateView, so that view and every widget field already exist.
        getAndroiodScreenProperty(mContext,view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; the dialog is dismissed the same way whether or not one is
        // set.
        if (click != null){
            click.onediss();
        }
    }

    public void setOnClickDiss(DissClick click){
        this.click = click;
    }

    public interface DissClick{
        void onediss();
    }

    /**
     * Step 0 maps to a multiplier of 0.5; any other step is passed as its own value.
     */
    private void startSpeed(int postion){
        if (postion == 0){
            Jni.getInstance().setM(0.5f);
        }else{
            Jni.getInstance().setM(postion);
        }
    }

    @SuppressLint("SetTextI18n")
    public void postSpeed(TextView speed_max, int postion) {
        // The label follows the same mapping as startSpeed: 0 shows x0.5, and step 4 shows x4.
        speed_max.setText(postion == 0 ? "x0.5" : "x" + postion);
        if (SpUtil.getIsEnableSpeed()){
            startSpeed(postion);
        }
    }
}
