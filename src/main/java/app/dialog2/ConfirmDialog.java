/*
 * A two-button confirmation dialog with a title and a message. The caller sets texts and callbacks
 * before showing it. onCreate inflates the layout, finds the views, applies the non-empty texts
 * and wires each button to dismiss the dialog and then run its callback.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog extends Dialog {
   private TextView message;
   private String messageStr;
   private Button no;
   private ConfirmDialog.NegativeClickListener noOnclickListener;
   private String noStr;
   private String titleStr;
   private TextView titleTV;
   private Button yes;
   private ConfirmDialog.PositiveClickListener yesOnclickListener;
   private String yesStr;

   public ConfirmDialog(Context context, int themeResId) {
      super(context, themeResId);
   }

   /**
    * A view keeps its layout text whenever the stored string is null or empty, so only strings set
    * to real text replace the defaults.
    */
   private void applyTexts() {
      if (!TextUtils.isEmpty(this.titleStr)) {
         this.titleTV.setText(this.titleStr);
      }

      if (!TextUtils.isEmpty(this.messageStr)) {
         this.message.setText(this.messageStr);
      }

      if (!TextUtils.isEmpty(this.yesStr)) {
         this.yes.setText(this.yesStr);
      }

      if (!TextUtils.isEmpty(this.noStr)) {
         this.no.setText(this.noStr);
      }

   }

   private void bindListeners() {
      this.yes.setOnClickListener(new View.OnClickListener() {
         // Dismissing before the callback runs closes the dialog even when no callback is set or
         // the callback throws.
         public void onClick(View view) {
            ConfirmDialog.this.dismiss();
            if (ConfirmDialog.this.yesOnclickListener != null) {
               ConfirmDialog.this.yesOnclickListener.onPositiveClick();
            }

         }
      });
      this.no.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            ConfirmDialog.this.dismiss();
            if (ConfirmDialog.this.noOnclickListener != null) {
               ConfirmDialog.this.noOnclickListener.onNegativeClick();
            }

         }
      });
   }

   private void bindViews() {
      this.yes = (Button)this.findViewById(2131362221);
      this.no = (Button)this.findViewById(2131362217);
      this.titleTV = (TextView)this.findViewById(2131363337);
      this.message = (TextView)this.findViewById(2131362664);
   }

   /**
    * Each step depends on the one before: views exist only after setContentView, and applyTexts
    * and bindListeners use the fields that bindViews fills.
    */
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(2131558785);
      this.setCanceledOnTouchOutside(true);
      this.bindViews();
      this.applyTexts();
      this.bindListeners();
   }

   public void setMessage(String messageStr) {
      this.messageStr = messageStr;
   }

   /**
    * An empty text keeps the previous one, while the listener is always overwritten, including
    * with null.
    */
   public void setNoOnclickListener(String noStr, ConfirmDialog.NegativeClickListener noOnclickListener) {
      if (!TextUtils.isEmpty(noStr)) {
         this.noStr = noStr;
      }

      this.noOnclickListener = noOnclickListener;
   }

   public void setTitle(String titleStr) {
      this.titleStr = titleStr;
   }

   public void setYesOnclickListener(String yesStr, ConfirmDialog.PositiveClickListener yesOnclickListener) {
      if (!TextUtils.isEmpty(yesStr)) {
         this.yesStr = yesStr;
      }

      this.yesOnclickListener = yesOnclickListener;
   }

   public interface NegativeClickListener {
      void onNegativeClick();
   }

   public interface PositiveClickListener {
      void onPositiveClick();
   }
}
