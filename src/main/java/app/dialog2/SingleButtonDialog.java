/*
 * A dialog with a message and one button whose text and callback the caller sets before showing
 * it. onCreate inflates the layout, finds both views, applies any non-empty texts and wires the
 * button to the stored callback.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SingleButtonDialog extends Dialog {
   private Button knowBtn;
   private TextView message;
   private String messageStr;
   private SingleButtonDialog.SingleButtonClickListener onBtnOnclickListener;
   private String yesStr;

   public SingleButtonDialog(Context context, int themeResId) {
      super(context, themeResId);
   }

   private void applyTexts() {
      if (!TextUtils.isEmpty(this.messageStr)) {
         this.message.setText(this.messageStr);
      }

      if (!TextUtils.isEmpty(this.yesStr)) {
         this.knowBtn.setText(this.yesStr);
      }

   }

   private void bindListeners() {
      // The button does not dismiss the dialog itself. The callback is read when the click
      // happens, and a null callback makes the click do nothing.
      this.knowBtn.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            if (SingleButtonDialog.this.onBtnOnclickListener != null) {
               SingleButtonDialog.this.onBtnOnclickListener.onButtonClick();
            }

         }
      });
   }

   private void bindViews() {
      this.knowBtn = (Button)this.findViewById(2131362217);
      this.message = (TextView)this.findViewById(2131362664);
   }

   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(2131558786);
      this.setCanceledOnTouchOutside(true);
      this.bindViews();
      this.applyTexts();
      this.bindListeners();
   }

   public void setMessage(String messageStr) {
      this.messageStr = messageStr;
   }

   /**
    * A null or empty text keeps the layout's label, but the callback is always replaced.
    */
   public void setOnBtnOnclickListener(String yesStr, SingleButtonDialog.SingleButtonClickListener onBtnOnclickListener) {
      if (!TextUtils.isEmpty(yesStr)) {
         this.yesStr = yesStr;
      }

      this.onBtnOnclickListener = onBtnOnclickListener;
   }

   public interface SingleButtonClickListener {
      void onButtonClick();
   }
}
