/*
 * A dialog that shows a message, one button and an image loaded with Glide from a web address
 * built from the message text. onCreate inflates the layout, finds the views, sets the texts and
 * starts the image load. It then wires the image and the button to their stored callbacks, which
 * are read when the click happens.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ImageDialog extends Dialog {
   /**
    * Fixed prefix for image addresses. loadImage appends the message and a .png suffix to it.
    */
   private String basepicpath = "https://media.example/img/";
   private Button knowBtn;
   private ImageView ivInfo;
   private TextView message;
   private String messageStr;
   private ImageDialog.GotoNextClickListener onBtnGotoNextOnclickListener;
   private ImageDialog.ButtonClickListener onBtnOnclickListener;
   private String picpath;
   private String yesStr;

   public ImageDialog(Context context, int themeResId) {
      super(context, themeResId);
   }

   private void bindListeners() {
      // Tapping the image, not a button, fires the go-to-next callback.
      this.ivInfo.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            if (ImageDialog.this.onBtnGotoNextOnclickListener != null) {
               ImageDialog.this.onBtnGotoNextOnclickListener.onGotoNextClick();
            }

         }
      });
      this.knowBtn.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            if (ImageDialog.this.onBtnOnclickListener != null) {
               ImageDialog.this.onBtnOnclickListener.onButtonClick();
            }

         }
      });
   }

   private void bindViews() {
      this.knowBtn = (Button)this.findViewById(2131362217);
      this.message = (TextView)this.findViewById(2131362664);
      this.ivInfo = (ImageView)this.findViewById(2131362696);
   }

   private void loadImage() {
      if (!TextUtils.isEmpty(this.messageStr)) {
         this.message.setText(this.messageStr);
      }

      if (!TextUtils.isEmpty(this.yesStr)) {
         this.knowBtn.setText(this.yesStr);
      }

      // The image file is named after the message text.
      this.picpath = this.basepicpath + this.messageStr + ".png";
      // Glide loads the image asynchronously and places it in the view when it arrives. With the
      // message "intro", the address is the prefix followed by intro.png. If setMessage was never
      // called, Java string concatenation puts the word null in that place.
      Glide.with(this.getContext()).load(this.picpath).into(this.ivInfo);
   }

   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(2131558788);
      this.setCanceledOnTouchOutside(true);
      this.bindViews();
      this.loadImage();
      this.bindListeners();
   }

   public void setMessage(String messageStr) {
      this.messageStr = messageStr;
   }

   public void setOnBtnGotoNextOnclickListener(ImageDialog.GotoNextClickListener listener) {
      this.onBtnGotoNextOnclickListener = listener;
   }

   /**
    * The text is stored only if it is non-empty, while the listener is replaced even with null.
    */
   public void setOnBtnOnclickListener(String yesStr, ImageDialog.ButtonClickListener onBtnOnclickListener) {
      if (!TextUtils.isEmpty(yesStr)) {
         this.yesStr = yesStr;
      }

      this.onBtnOnclickListener = onBtnOnclickListener;
   }

   public interface ButtonClickListener {
      void onButtonClick();
   }

   public interface GotoNextClickListener {
      void onGotoNextClick();
   }
}
