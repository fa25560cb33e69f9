/*
 * A themed dialog with a title, a message, yes and no buttons, and a checkbox whose state the
 * caller reads back. Setters store texts and callbacks. onCreate inflates the layout, looks up the
 * views, applies the non-empty texts and then wires each button to its stored callback. Neither
 * button closes the dialog itself, so it stays showing unless a callback closes it.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class CheckBoxDialog extends Dialog {
   private CheckBox cb_no_tip;
   private TextView message;
   private String messageStr;
   private Button no;
   private CheckBoxDialog.NoClickListener noOnclickListener;
   private String noStr;
   private CheckBoxDialog.CheckBoxClickListener onCheckboxOnclickListener;
   private String titleStr;
   private TextView titleTV;
   private Button yes;
   private CheckBoxDialog.YesClickListener yesOnclickListener;
   private String yesStr;

   public CheckBoxDialog(Context context, int themeResId) {
      super(context, themeResId);
   }

   /**
    * A null or empty stored string leaves the view's layout text in place, so for example
    * setTitle("") keeps the default title.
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
         public void onClick(View view) {
            // The callback field is read when the click happens, so a listener set after onCreate
            // still takes effect. A null listener makes the click do nothing.
            if (CheckBoxDialog.this.yesOnclickListener != null) {
               CheckBoxDialog.this.yesOnclickListener.onYesClick();
            }

         }
      });
      this.no.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            if (CheckBoxDialog.this.noOnclickListener != null) {
               CheckBoxDialog.this.noOnclickListener.onNoClick();
            }

         }
      });
   }

   private void bindViews() {
      this.yes = (Button)this.findViewById(2131362221);
      this.no = (Button)this.findViewById(2131362217);
      this.cb_no_tip = (CheckBox)this.findViewById(2131362268);
      this.titleTV = (TextView)this.findViewById(2131363337);
      this.message = (TextView)this.findViewById(2131362664);
   }

   /**
    * Reads the checkbox's current state. The checkbox field is assigned only in onCreate, so
    * calling this before the dialog is created throws a NullPointerException.
    */
   public boolean getCheckBox() {
      return this.cb_no_tip.isChecked();
   }

   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(2131558472);
      this.setCanceledOnTouchOutside(true);
      this.bindViews();
      this.applyTexts();
      this.bindListeners();
   }

   public void setCheckBoxOnclickListener(CheckBoxDialog.CheckBoxClickListener listener) {
   }

   public void setMessage(String messageStr) {
      this.messageStr = messageStr;
   }

   /**
    * The text is kept only if it is non-empty, but the listener is always replaced, so passing
    * null clears an earlier callback.
    */
   public void setNoOnclickListener(String noStr, CheckBoxDialog.NoClickListener noOnclickListener) {
      if (!TextUtils.isEmpty(noStr)) {
         this.noStr = noStr;
      }

      this.noOnclickListener = noOnclickListener;
   }

   public void setTitle(String titleStr) {
      this.titleStr = titleStr;
   }

   public void setYesOnclickListener(String yesStr, CheckBoxDialog.YesClickListener yesOnclickListener) {
      if (!TextUtils.isEmpty(yesStr)) {
         this.yesStr = yesStr;
      }

      this.yesOnclickListener = yesOnclickListener;
   }

   public interface CheckBoxClickListener {
   }

   public interface NoClickListener {
      void onNoClick();
   }

   public interface YesClickListener {
      void onYesClick();
   }
}
