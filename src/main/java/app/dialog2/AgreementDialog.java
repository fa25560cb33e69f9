/*
 * A themed dialog with a title, a message, two buttons and two tappable text views, filled from
 * strings the caller stores before it is shown. The setters only record strings. onCreate inflates
 * the layout, looks up the views, copies any non-empty stored strings onto them, and then attaches
 * click handlers. Because setText is only called from onCreate, a setter called after onCreate has
 * run leaves the shown text unchanged.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AgreementDialog extends Dialog {
   private TextView message;
   private String messageStr;
   private AgreementDialog.DisclaimerClickListener mianzeOnclickListener;
   private Button no;
   private AgreementDialog.NoClickListener noOnclickListener;
   private String noStr;
   private String titleStr;
   private TextView titleTV;
   private TextView tvMianze;
   private TextView tvYinShi;
   private Button yes;
   private AgreementDialog.YesClickListener yesOnclickListener;
   private String yesStr;
   private AgreementDialog.PrivacyClickListener yinshiOnclickListener;

   public AgreementDialog(Context context, int themeResId) {
      super(context, themeResId);
   }

   /**
    * Each string is copied onto its view only when it is non-empty, so a null or empty value
    * leaves the text the layout already shows. bindViews must have run first, or the view fields
    * are still null.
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
            // The listener declares no callback, so the click does nothing.
         }
      });
      this.no.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // The listener declares no callback, so the click does nothing.
         }
      });
      this.tvYinShi.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // The listener declares no callback, so the click does nothing.
         }
      });
      this.tvMianze.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // The listener declares no callback, so the click does nothing.
         }
      });
   }

   /**
    * Looks up each view by resource id in the inflated content, so it must run after
    * setContentView.
    */
   private void bindViews() {
      this.yes = (Button)this.findViewById(2131362221);
      this.no = (Button)this.findViewById(2131362217);
      this.tvYinShi = (TextView)this.findViewById(2131363727);
      this.tvMianze = (TextView)this.findViewById(2131362905);
      this.titleTV = (TextView)this.findViewById(2131363337);
      this.message = (TextView)this.findViewById(2131362664);
   }

   /**
    * The order of these steps matters: views can be found only after the layout is set, and
    * applyTexts and bindListeners use the fields that bindViews fills. Touching outside the dialog
    * cancels it.
    */
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(2131558787);
      this.setCanceledOnTouchOutside(true);
      this.bindViews();
      this.applyTexts();
      this.bindListeners();
   }

   public void setMessage(String messageStr) {
      this.messageStr = messageStr;
   }

   public void setMianzeOnclickListener(AgreementDialog.DisclaimerClickListener listener) {
   }

   /**
    * The button text is stored only when it is non-empty, so passing null or an empty string keeps
    * any earlier text or the layout default.
    */
   public void setNoOnclickListener(String noStr, AgreementDialog.NoClickListener listener) {
      if (!TextUtils.isEmpty(noStr)) {
         this.noStr = noStr;
      }

   }

   public void setTitle(String titleStr) {
      this.titleStr = titleStr;
   }

   public void setYesOnclickListener(String yesStr, AgreementDialog.YesClickListener listener) {
      if (!TextUtils.isEmpty(yesStr)) {
         this.yesStr = yesStr;
      }

   }

   public void setYinshiOnclickListener(AgreementDialog.PrivacyClickListener listener) {
   }

   public interface DisclaimerClickListener {
   }

   public interface NoClickListener {
   }

   public interface PrivacyClickListener {
   }

   public interface YesClickListener {
   }
}
