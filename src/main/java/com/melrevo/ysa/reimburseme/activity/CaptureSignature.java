/*
 * Screen where a provider draws a signature and the app turns it into three encrypted image files.
 * SignatureView collects touch strokes into one Path and renders them onto a white bitmap on
 * request. On save, that bitmap is shrunk for the thumbnail, composed into a page with the claim's
 * text, and copied in grayscale, and each result is written under the same file name in its own
 * folder. The activity only finishes with a result when all three writes succeed; otherwise it
 * shows a toast and stays open.
 */
package com.melrevo.ysa.reimburseme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.enums.ImageSize;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.PlanAttribute;
import com.melrevo.ysa.reimburseme.util.BitmapImage;
import com.melrevo.ysa.reimburseme.util.BitmapSize;
import com.melrevo.ysa.reimburseme.util.BitmapUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * The provider signs on screen. Save returns RESULT_OK with "SignaturePage", a BitmapImage of
 * encrypted files (thumbnail: the signature alone, original: a page with the claim details and the
 * signature, converted: a grayscale copy of the page), and "SignatureOnly", the small signature
 * Bitmap. The claim is found through the "Claim Uuid" extra.
 */
public class CaptureSignature extends Activity {
	private static final String TAG = "CaptureSignature";
	private SignatureView mSignatureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_signature);
		// The drawing view is created in code and placed inside the signature_pad frame.
		mSignatureView = new SignatureView(this);
		((FrameLayout) findViewById(R.id.signature_pad)).addView(mSignatureView);
		findViewById(R.id.signature_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSignatureView.clear();
			}
		});
		findViewById(R.id.signature_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.signature_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSignature();
			}
		});
	}

	private void saveSignature() {
		// A blank pad writes nothing and leaves the activity open.
		if (mSignatureView.isEmpty()) {
			Toast.makeText(this, R.string.signature_required_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap signature = mSignatureView.getBitmap();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The PNG round trip feeds the byte-based scaler, which reduces the signature to
		// ImageSize.MEDIUM. PNG is lossless, so the quality value 100 has no effect.
		signature.compress(Bitmap.CompressFormat.PNG, 100, out);
		Bitmap signatureOnly = BitmapUtil.getScaledBitmap(out.toByteArray(), ImageSize.MEDIUM);
		// The page has to be drawn before the full-size signature is recycled on the next line,
		// because the page draws it.
		Bitmap page = getSignaturePage(signature);
		BitmapUtil.recycleBitmap(signature);
		Bitmap converted = BitmapUtil.getGrayscaleBitmap(page, new BitmapSize(page.getWidth(), page.getHeight(), 1));
		// One time-stamped name is reused in all three folders, so the three files share a name.
		String filename = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".tmp";
		try {
			// The files are written in the order thumbnail, page, grayscale. If any write throws,
			// no result is set and the user can press Save again.
			BitmapImage signaturePage = new BitmapImage(saveEncrypted(signatureOnly, "thumbs/", filename),
					saveEncrypted(page, "original/", filename), saveEncrypted(converted, "converted/", filename), true);
			Intent data = new Intent();
			data.putExtra("SignaturePage", signaturePage);
			// signatureOnly is handed to the caller, so it is not recycled here.
			data.putExtra("SignatureOnly", signatureOnly);
			setResult(RESULT_OK, data);
			finish();
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
			Toast.makeText(this, R.string.signature_save_failed, Toast.LENGTH_LONG).show();
		} catch (CryptoException e) {
			Log.e(TAG, Log.getStackTraceString(e));
			Toast.makeText(this, R.string.signature_save_failed, Toast.LENGTH_LONG).show();
		}
		// page and converted are recycled on both the success and failure paths, since only their
		// files are kept.
		BitmapUtil.recycleBitmap(page);
		BitmapUtil.recycleBitmap(converted);
	}

	/**
	 * Same directories as SecureCamera: DIRECTORY_PICTURES joined to the sub-folder.
	 */
	private Uri saveEncrypted(Bitmap bitmap, String folder, String filename) throws IOException, CryptoException {
		File file = BitmapUtil.createOutputMediaFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES + folder), filename), filename);
		// The bitmap is written encrypted, and the returned Uri points at that encrypted file.
		BitmapUtil.saveEncryptedImage(bitmap, file);
		return Uri.fromFile(file);
	}

	/**
	 * A white page with the claim's details above the signature and the signing date below it.
	 */
	private Bitmap getSignaturePage(Bitmap signature) {
		// If no claim matches the "Claim Uuid" extra, there are no text lines, and the page holds
		// only the signature and the signed date.
		SubmitClaim claim = Person.getInstance().getSubmitClaims().findClaimByUUID((UUID) getIntent().getSerializableExtra("Claim Uuid"));
		String[] lines = claim == null ? new String[0] : new String[] {
				getString(R.string.signature_page_provider, claim.getProviderName()),
				getString(R.string.signature_page_person, claim.getPerson()),
				getString(R.string.signature_page_service_date, getServiceDates(claim)),
				getString(R.string.signature_page_amount, CurrencyUtil.formatAsCurrency(claim.getRequestAmount()))};
		int lineHeight = 40;
		int width = Math.max(signature.getWidth(), 600);
		// Two extra line heights are added: one for the first baseline offset and one for the
		// signed date. With 4 lines and a 300-pixel-tall signature, the height is (4 + 2) * 40 +
		// 300 = 540.
		int height = (lines.length + 2) * lineHeight + signature.getHeight();
		Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		canvas.drawColor(Color.WHITE);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(Color.BLACK);
		text.setTextSize(28);
		// y is a text baseline. After 4 lines it is 200, and that is where the signature's top
		// edge goes.
		int y = lineHeight;
		for (String line : lines) {
			canvas.drawText(line, 20, y, text);
			y += lineHeight;
		}
		canvas.drawBitmap(signature, 0, y, null);
		// The date baseline sits one line height below the signature. In the 4-line example that
		// is 200 + 300 + 40 = 540, the page's last row.
		canvas.drawText(getString(R.string.signature_page_signed, DateUtil.formatAsDate(Person.getInstance().getCurrentDate())), 20, y + signature.getHeight() + lineHeight, text);
		return page;
	}

	/**
	 * "begin to end" for a plan with a date range, as ProviderReviewClaim shows it; else the begin date.
	 */
	private String getServiceDates(SubmitClaim claim) {
		String dates = DateUtil.formatAsDate(claim.getServiceBeginDate());
		// If no plan matches the claim's plan type code, only the begin date is shown.
		PlanAttribute plan = Person.getInstance().getPlanAttributes().findPlanAttributeByPlanType(claim.getPlanTypeCode());
		if (plan != null && plan.usesDateRange())
			dates += " " + getString(R.string.to_label) + " " + DateUtil.formatAsDate(claim.getServiceEndDate());
		return dates;
	}

	/**
	 * Draws finger strokes; getBitmap renders them in black on white.
	 */
	private static class SignatureView extends View {
		/**
		 * One Path holds every stroke. Each ACTION_DOWN starts a new sub-path within it.
		 */
		private final Path mPath = new Path();
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignatureView(Context context) {
			super(context);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			// The stroke is 4 density-independent pixels wide, scaled to the screen's density.
			mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The white fill is part of onDraw, so the bitmap produced by getBitmap carries it as
			// well.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(mPath, mPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPath.moveTo(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					mPath.lineTo(event.getX(), event.getY());
					break;
				default:
					// Any other action, such as ACTION_CANCEL, is not consumed and leaves the path
					// unchanged.
					return false;
			}
			invalidate();
			return true;
		}

		boolean isEmpty() {
			return mPath.isEmpty();
		}

		void clear() {
			mPath.reset();
			invalidate();
		}

		Bitmap getBitmap() {
			// The bitmap is the size the view currently has on screen. draw() runs onDraw, which
			// paints the white fill and the strokes.
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			draw(new Canvas(bitmap));
			return bitmap;
		}
	}
}
