/*
 * Tests SubmitClaimHost's claim wizard, from a FragmentHost login through claim entry, the
 * documentation choice and permissions, camera and gallery attachments, the provider signature,
 * review, submission, retry, cancelling and resubmission. start() logs in and opens Submit Claim
 * from the sliding menu, then builds SubmitClaimHost from the intent that started. The current
 * step is whatever fragment sits in R.id.submit_claim_fragment, read through step() and screen(),
 * and its tag names the step. Picked images and photos come back through receiveResult, and the
 * camera is driven through SecureCamera's and Camera's fields by reflection. Asynchronous work is
 * awaited by polling with waitUntil, and the server's data is snapshotted and put back around each
 * test.
 */
package com.melrevo.ysa.reimburseme;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.melrevo.ysa.reimburseme.JobTestSupport.info;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrevo.ysa.reimburseme.activity.CaptureSignature;
import com.melrevo.ysa.reimburseme.adapter.ImageAdapter;
import com.melrevo.ysa.reimburseme.camera.SecureCamera;
import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.fragments.ClaimDetail;
import com.melrevo.ysa.reimburseme.fragments.ClaimDocumentationSelector;
import com.melrevo.ysa.reimburseme.fragments.ClaimEnter;
import com.melrevo.ysa.reimburseme.fragments.FinishClaim;
import com.melrevo.ysa.reimburseme.fragments.ReviewClaim;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.BitmapImage;
import com.melrevo.ysa.reimburseme.util.BitmapUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The jobs of SubmitClaimHost, from FragmentHost's "Submit Claim" after a login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubmitClaimTest {
    /**
     * Positions in the plan spinner: 0 makes the title read Health Care and 1 Dependent Care.
     */
    private static final int HLTH = 0, DPND = 1;
    private FragmentHost home;
    /**
     * Kept so tests can pause and resume the host, as when another activity covers it.
     */
    private ActivityController<SubmitClaimHost> controller;
    private SubmitClaimHost host;
    /**
     * Deep copy of the whole server data taken before each test.
     */
    private JsonObject data;

    /** The stand-in outlives a test: what the tests change or submit is put back afterwards. */
    @Before
    public void keepData() {
        data = JobTestSupport.pointAppAtStandIn().data().deepCopy();
    }

    @After
    public void restoreData() {
        // Only keys in the snapshot are written back, and each replaces the current subtree. That
        // undoes nested edits, including claims added by a submission.
        for (String key : data.keySet()) JobTestSupport.server.data().add(key, data.get(key));
    }

    // ---- claim details ----

    @Test
    public void enterDetailsThenNextOpensTheDocumentationChoice() {
        start("jsmith", "Passw0rd1", false);
        assertEquals("Enter Claim Details", title());
        // Reads TextView's private watcher list on the amount field. A resume that registered its
        // watcher again would raise this count.
        int watchers = ReflectionHelpers.<List<?>>getField(screen().findViewById(R.id.amount_text), "mListeners").size();
        controller.pause().resume();
        assertEquals(watchers, ReflectionHelpers.<List<?>>getField(screen().findViewById(R.id.amount_text), "mListeners").size());
        // The amount is typed in cents: 12550 appears as $125.50 on the review (see
        // reviewShowsTheClaimItsDocumentsAndTheClientsTermsPage).
        enter(HLTH, "01-15-2025", null, "City Dental Group", "Jane Smith", "12550");
        assertEquals("VALIDATION_SELECTOR", step().getTag());
        assertEquals("Health Care", title());
        // For Health Care with uploads allowed, the provider-signature row is hidden and the
        // attachment row shown.
        assertEquals(View.GONE, screen().findViewById(R.id.provider_tbl_row).getVisibility());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.attach_tbl_row).getVisibility());
    }

    @Test
    public void claimEnterShowsEachErrorWhereTheCodeChecksIt() {
        start("jsmith", "Passw0rd1", false);
        // enter() presses the entry step's Next, which validates; empty inputs each get a "must be
        // entered" error on their own field.
        enter(HLTH, "", null, "", "", "");
        assertEquals("A Date of Service must be entered.", error(R.id.service_begin_date_text));
        assertEquals("A Service Provider must be entered or selected from the list.", error(R.id.provider_text));
        assertEquals("A Patient must be entered or selected from the list.", error(R.id.patient_text));
        assertEquals("A Requested Amount must be entered.", error(R.id.amount_text));
        // A date missing its year, "!" and "+" in the names, and a zero amount each get their own
        // message.
        enter(HLTH, "01-15", null, "Dr. Who!", "Jane+", "0");
        assertTrue(error(R.id.service_begin_date_text).startsWith("Date of Service must be in a valid format. For instance: "));
        assertEquals("The special character you entered is not allowed.", error(R.id.provider_text));
        assertEquals("The special character you entered is not allowed.", error(R.id.patient_text));
        assertEquals("The Requested Amount entered must be greater than zero.", error(R.id.amount_text));
        enter(HLTH, "01-01-2000", null, "City Dental Group", "Jane Smith", "100");
        // The earliest allowed date is itself rejected, so the lower bound is exclusive.
        assertEquals("Date of Service must be greater than 01-01-2000.", error(R.id.service_begin_date_text));
        // tomorrow() is built from the device clock, so a begin date of tomorrow is always in the
        // future.
        enter(HLTH, tomorrow(), null, "City Dental Group", "Jane Smith", "100");
        assertEquals("Date of Service must be dated today or prior to today.", error(R.id.service_begin_date_text));
        // A begin date after the end date is reported on the begin field.
        enter(DPND, "02-10-2025", "02-01-2025", "Little Steps Daycare", "Amy Smith", "100");
        assertEquals("Service Begin Date must be dated the same as Service End Date or prior to Service End Date.",
                error(R.id.service_begin_date_text));
        // An end date far in the future is reported on the end field, and the wizard stays on
        // CLAIM_ENTER.
        enter(DPND, "02-01-2025", "01-01-2300", "Little Steps Daycare", "Amy Smith", "100");
        assertEquals("Service End Date must be less than 12-31-2299.", error(R.id.service_end_date_text));
        assertEquals("CLAIM_ENTER", step().getTag());
        // An end date of tomorrow is accepted: only the begin date must not lie in the future.
        enter(DPND, "02-01-2025", tomorrow(), "Little Steps Daycare", "Amy Smith", "100");
        assertEquals("VALIDATION_SELECTOR", step().getTag());
        assertEquals("Dependent Care", title());
    }

    @Test
    public void dateFieldTakesADigitTypedOverMostOfTheDate() {
        start("jsmith", "Passw0rd1", false);
        EditText begin = screen().findViewById(R.id.service_begin_date_text);
        begin.setText("01-15-2025");
        // Replacing the first eight characters with "3" leaves the remaining "25" behind the typed
        // digit, giving "325" with no dashes added back.
        begin.getText().replace(0, 8, "3"); // "01-15-20" selected, then 3 typed
        assertEquals("325", begin.getText().toString());
    }

    @Test
    public void nextRoutesByPlanAndEligibility() {
        JsonObject jsmith = info("jsmith");
        // With canUpload "N", Health Care skips the documentation choice and goes straight to
        // review, which says no documentation is attached.
        jsmith.addProperty("canUpload", "N");
        start("jsmith", "Passw0rd1", false);
        enter(HLTH, "01-15-2025", null, "City Dental Group", "Jane Smith", "100");
        assertEquals("REVIEW_CLAIM", step().getTag());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.no_documentation_text).getVisibility());
        // Back from the review returns to the entry step so the other plan can be tried.
        host.onBackPressed();
        enter(DPND, "02-01-2025", "02-05-2025", "Little Steps Daycare", "Amy Smith", "100");
        assertEquals("VALIDATION_SELECTOR", step().getTag());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.provider_tbl_row).getVisibility());
        // Dependent Care still gets the documentation choice, but with only the provider-signature
        // row offered.
        assertEquals(View.GONE, screen().findViewById(R.id.attach_tbl_row).getVisibility());
        jsmith.addProperty("eSigEligCd", "N");
        // start() logs in again so a fresh session reads the edited eSigEligCd.
        start("jsmith", "Passw0rd1", false);
        // With eSigEligCd "N", the entry step hides step 3, and Dependent Care also goes straight
        // to review.
        assertEquals(View.GONE, screen().findViewById(R.id.step3).getVisibility());
        enter(DPND, "02-01-2025", "02-05-2025", "Little Steps Daycare", "Amy Smith", "100");
        assertEquals("REVIEW_CLAIM", step().getTag());
    }

    @Test
    public void withNoPlanThatTakesClaimsLeavingTheDateFieldChecksNothing() {
        // Every plan is marked as taking no claims, so moving focus away from the empty begin date
        // sets no error.
        for (JsonElement plan : info("jsmith").getAsJsonArray("planAttributes")) plan.getAsJsonObject().addProperty("canSubmitClaims", "N");
        start("jsmith", "Passw0rd1", false);
        assertTrue(screen().findViewById(R.id.service_begin_date_text).hasFocus());
        screen().findViewById(R.id.provider_text).requestFocus();
        assertEquals(null, error(R.id.service_begin_date_text));
    }

    /** The steps' factories take no claim id too; each step then runs without a claim of its own. */
    @Test
    public void stepsMadeWithoutAClaimIdStillRoute() {
        // Permissions are granted up front so the attachment row opens its step without asking.
        start("jsmith", "Passw0rd1", true);
        show(ClaimEnter.newInstance(null), "CLAIM_ENTER");
        enter(DPND, "02-01-2025", "02-05-2025", "Little Steps Daycare", "Amy Smith", "100");
        assertEquals("VALIDATION_SELECTOR", step().getTag());
        show(ClaimDocumentationSelector.newInstance(null, false), "VALIDATION_SELECTOR");
        screen().findViewById(R.id.attach_tbl_row).performClick();
        assertEquals("SEND_DOCUMENTS", step().getTag());
        show(ClaimDocumentationSelector.newInstance(null, false), "VALIDATION_SELECTOR");
        screen().findViewById(R.id.skip_tbl_row).performClick();
        assertEquals("REVIEW_CLAIM", step().getTag());
        show(ReviewClaim.newInstance(null, false), "REVIEW_CLAIM");
        assertEquals(View.VISIBLE, screen().findViewById(R.id.no_claim_attachments).getVisibility());
        show(FinishClaim.newInstance(null, false), "FINISH_CLAIM");
        assertEquals("FINISH_CLAIM", step().getTag());
    }

    // ---- documentation choice and permissions ----

    @Test
    public void documentationChoiceAsksForPermissionsThenRoutes() {
        start("jsmith", "Passw0rd1", false);
        enter(DPND, "02-01-2025", "02-05-2025", "Little Steps Daycare", "Amy Smith", "100");
        assertEquals(View.VISIBLE, screen().findViewById(R.id.provider_tbl_row).getVisibility());
        screen().findViewById(R.id.attach_tbl_row).performClick();
        // Without permissions, attaching asks for CAMERA first under request code 0.
        assertRequested(0, CAMERA);
        answer(0, true);
        // Once the camera is granted, storage is requested next under code 2.
        assertRequested(2, WRITE_EXTERNAL_STORAGE);
        answer(2, false);
        assertEquals("App Permission", shadowOf(dialog("Permission_Alert_Storage")).getTitle().toString());
        // OK on the storage explanation asks again under the same code 2, this time for
        // READ_MEDIA_IMAGES.
        press("Permission_Alert_Storage", AlertDialog.BUTTON_POSITIVE);
        assertRequested(2, READ_MEDIA_IMAGES);
        answer(2, true);
        assertEquals("SEND_DOCUMENTS", step().getTag());
        host.onBackPressed();
        screen().findViewById(R.id.provider_tbl_row).performClick();
        // The provider-signature row asks for storage under its own request code, 1.
        assertRequested(1, WRITE_EXTERNAL_STORAGE);
        answer(1, true);
        assertEquals("PROVIDER_REVIEW_CLAIM", step().getTag());
        host.onBackPressed();
        screen().findViewById(R.id.skip_tbl_row).performClick();
        assertEquals("REVIEW_CLAIM", step().getTag());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.no_documentation_text).getVisibility());
    }

    // ---- documents by camera and gallery ----

    @Test
    public void attachDocumentsByCameraAndGalleryThenViewRemoveAndLimit() throws Exception {
        start("jsmith", "Passw0rd1", true);
        toDocuments();
        screen().findViewById(R.id.continue_to_review).performClick();
        // Continuing with no image stops at the image-required dialog.
        assertEquals(host.getString(R.string.title_image_required), shadowOf(dialog("alert_message")).getTitle().toString());
        press("alert_message", AlertDialog.BUTTON_POSITIVE);

        // A file Uri for a file that does not exist produces the image-creation error dialog.
        pick(Uri.fromFile(new File(host.getCacheDir(), "gone.jpg")));
        assertEquals("Error Creating One or More Images", shadowOf(dialog("alert_message")).getMessage().toString());
        press("alert_message", AlertDialog.BUTTON_POSITIVE);

        takePicture();
        // One photo leaves one file in the thumbnails folder. The same file name is then looked up
        // in the original and converted folders.
        File[] thumbs = new File(host.getExternalFilesDir(null), "Picturesthumbs").listFiles();
        assertEquals(1, thumbs.length);
        for (String folder : new String[] {"Picturesthumbs", "Picturesoriginal", "Picturesconverted"}) {
            byte[] stored = Files.readAllBytes(new File(new File(host.getExternalFilesDir(null), folder), thumbs[0].getName()).toPath());
            // Each stored copy is encrypted: it doesn't start like a JPEG, but it decrypts to one.
            assertFalse(isJpeg(stored));
            assertTrue(isJpeg(Person.decrypt(stored)));
        }
        pickImage();
        AdapterView<?> grid = screen().findViewById(R.id.gridview);
        assertEquals(2, grid.getCount());
        // With an image attached, the attach button's text changes to the attach-another title.
        assertEquals(host.getString(R.string.attach_another_image_title), ((TextView) screen().findViewById(R.id.attach_document)).getText().toString());

        // The first popup action on item 0 opens the full-size overlay, whose image loads
        // asynchronously.
        quickAction(grid, 0, 0);
        ImageView overlay = host.findViewById(R.id.image_view);
        waitUntil(() -> overlay.getDrawable() != null && overlay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, host.findViewById(R.id.image_view_wrapper).getVisibility());
        // Back closes the overlay but stays on the documents step.
        host.onBackPressed();
        assertEquals(View.GONE, host.findViewById(R.id.image_view_wrapper).getVisibility());
        assertEquals("SEND_DOCUMENTS", step().getTag());
        // The second popup action on item 1 removes it: the count drops from 2 to 1.
        quickAction(grid, 1, 1);
        assertEquals(1, grid.getCount());

        // Nine more picks reach 10 images. A further attach shows the maximum-documents message
        // with 10 in place of its format argument.
        for (int i = 1; i < 10; i++) pickImage();
        assertEquals(10, grid.getCount());
        screen().findViewById(R.id.attach_document).performClick();
        assertEquals(String.format(host.getString(R.string.send_documents_max_documents_message), 10),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        screen().findViewById(R.id.continue_to_review).performClick();
        assertEquals("REVIEW_CLAIM", step().getTag());
    }

    @Test
    public void documentRowsShowTheirOwnImageOrStopWaiting() throws Exception {
        start("jsmith", "Passw0rd1", true);
        toDocuments();
        AdapterView<?> grid = screen().findViewById(R.id.gridview);
        ImageAdapter images = (ImageAdapter) grid.getAdapter();
        // The latch holds back every read of the first image until released, so the row can be
        // recycled for the second image while the first is still loading.
        CountDownLatch slowDisk = new CountDownLatch(1);
        ByteArrayInputStream slow = new ByteArrayInputStream(Person.encrypt(jpeg(64, 48))) {
            @Override
            public int read(byte[] b, int off, int len) {
                try {
                    slowDisk.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.read(b, off, len);
            }
        };
        Uri first = Uri.fromFile(new File(host.getCacheDir(), "1.tmp")), second = Uri.fromFile(new File(host.getCacheDir(), "2.tmp"));
        shadowOf(host.getContentResolver()).registerInputStream(first, slow);
        shadowOf(host.getContentResolver()).registerInputStream(second, new ByteArrayInputStream(Person.encrypt(jpeg(32, 32))));
        images.add(new BitmapImage(first, null, null, true));
        images.add(new BitmapImage(second, null, null, true));
        // No input stream is registered for this Uri, so loading it fails.
        images.add(new BitmapImage(Uri.fromFile(new File(host.getCacheDir(), "deleted.tmp")), null, null, true));

        View row = images.getView(0, null, grid);
        images.getView(1, row, grid); // the row is recycled while the first image still loads
        ImageView image = row.findViewById(R.id.expandable_gird_view_image);
        // The row's image view becomes visible once the second image is bound.
        waitUntil(() -> image.getVisibility() == View.VISIBLE);
        slowDisk.countDown();
        // available() of 0 means the slow stream has been read to the end. The sleep and idle then
        // let any late result of the first load reach the row.
        waitUntil(() -> slow.available() == 0);
        Thread.sleep(300);
        JobTestSupport.idle();
        // The row shows the 32-pixel-wide second image, not the 64-pixel-wide first one, so the
        // late result was not put into the recycled row.
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        View unreadable = images.getView(2, null, grid);
        // Polls until the progress view of the unreadable row is gone, so a failed load stops
        // waiting.
        waitUntil(() -> unreadable.findViewById(R.id.expandable_grid_view_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, unreadable.findViewById(R.id.expandable_grid_view_progress).getVisibility());
    }

    @Test
    public void cameraKeepsOnePreviewAndShowsAFlashButtonThatFitsTheCamera() {
        device(true);
        ActivityController<SecureCamera> c = Robolectric.buildActivity(SecureCamera.class).setup();
        // Pause and resume leave exactly one preview child in the camera preview container.
        c.pause().resume();
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.camera_preview)).getChildCount());

        Camera.Parameters camera = Camera.open().getParameters(); // every later open of this camera shares them
        // Without a flash-mode parameter, the flash button is hidden.
        camera.remove("flash-mode");
        SecureCamera noFlash = Robolectric.buildActivity(SecureCamera.class).setup().get();
        assertEquals(View.GONE, noFlash.findViewById(R.id.camera_flash_setting).getVisibility());
        camera.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        // With torch mode and the modes torch and off listed, one tap on the flash button switches
        // the shared parameters to off.
        camera.set("flash-mode-values", "torch,off");
        SecureCamera torch = Robolectric.buildActivity(SecureCamera.class).setup().get();
        torch.findViewById(R.id.camera_flash_setting).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getFlashMode());
    }

    @Test
    public void cameraShootsWhenItsOnlyFocusModeKeepsFailing() {
        device(true);
        SecureCamera camera = Robolectric.buildActivity(SecureCamera.class).setup().get();
        camera.findViewById(R.id.button_capture).performClick();
        Camera device = ReflectionHelpers.getField(camera, "mCameraDevice");
        Camera.AutoFocusCallback focus = ReflectionHelpers.getField(camera, "mFocusCallback");
        // Four failed focus callbacks in a row. The test then feeds the picture callback
        // SecureCamera registered and expects the accept button to show.
        for (int i = 0; i < 4; i++) focus.onAutoFocus(false, device); // e.g. a blank page in dim light
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(device, "mJpegCallback");
        jpeg.onPictureTaken(jpeg(), device);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.button_accept).getVisibility());
    }

    @Test
    public void cameraReportsAFailureWhenAnImageCannotBeWritten() {
        device(true);
        // The Filename extra names the file SecureCamera writes.
        Intent shoot = new Intent(RuntimeEnvironment.getApplication(), SecureCamera.class).putExtra("Filename", "IMG_1.tmp");
        SecureCamera camera = Robolectric.buildActivity(SecureCamera.class, shoot).setup().get();
        // the original's place is taken, so writing it fails
        assertTrue(new File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "original/"), "IMG_1.tmp").mkdirs());
        shootAndAccept(camera);
        // The test expects this result code when writing the image fails.
        assertEquals(-3333, shadowOf(camera).getResultCode());
    }

    @Test
    public void imagesAreStoredEncryptedAndOnlyTheirCipherTextDecrypts() throws Exception {
        byte[] jpeg = jpeg();
        byte[] sealed = Person.encrypt(jpeg);
        assertFalse(isJpeg(sealed));
        // Encryption round-trips: the sealed bytes are not a JPEG and decrypt back to the exact
        // input.
        assertArrayEquals(jpeg, Person.decrypt(sealed));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.jpg");
        Files.write(file.toPath(), jpeg);
        try {
            BitmapUtil.getEncryptedBitmapFromFile(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
            // Reaching this line means the plain file was read as encrypted data, which fails the
            // test.
            throw new AssertionError("a plain file decrypted");
        } catch (CryptoException expected) {
        }
    }

    // ---- provider signature, then the review shows it ----

    @Test
    public void providerSignsAndTheReviewShowsTheSignature() throws Exception {
        start("jsmith", "Passw0rd1", true);
        enter(DPND, "02-01-2025", "02-05-2025", "Little Steps Daycare", "Amy Smith", "100");
        screen().findViewById(R.id.provider_tbl_row).performClick();
        assertEquals("PROVIDER_REVIEW_CLAIM", step().getTag());
        screen().findViewById(R.id.review_next_btn).performClick();
        // Next without a signature stops at the signature-required dialog.
        assertEquals(host.getString(R.string.title_signature_req), shadowOf(dialog("alert_message")).getTitle().toString());
        press("alert_message", AlertDialog.BUTTON_POSITIVE);

        screen().findViewById(R.id.review_layout_signature).performClick();
        Intent sign = shadowOf(host).getNextStartedActivityForResult().intent;
        // Pauses the host while the signature pad is in front, as on a device.
        controller.pause();
        CaptureSignature pad = Robolectric.buildActivity(CaptureSignature.class, sign).setup().get();
        View canvas = ((ViewGroup) pad.findViewById(R.id.signature_pad)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One stroke of DOWN, MOVE and UP on the pad's drawing view gives the save button
        // something to store.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 200, 30, 0));
        pad.findViewById(R.id.signature_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // Delivers the pad's result intent to the host's onActivityResult for the request that
        // started it.
        shadowOf(host).receiveResult(sign, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        controller.resume();
        assertEquals(host.getString(R.string.title_signature_thanks), shadowOf(dialog("alert_message")).getTitle().toString());
        press("alert_message", AlertDialog.BUTTON_POSITIVE);
        // The signed date uses the app's current date, formatted by DateUtil the same way the
        // screen formats it.
        String signed = "Signed " + DateUtil.formatAsDate(Person.getInstance().getCurrentDate());
        assertTrue(((TextView) screen().findViewById(R.id.review_signed_date)).getText().toString().endsWith(signed));
        assertEquals(View.VISIBLE, screen().findViewById(R.id.signature_image_saved).getVisibility());

        screen().findViewById(R.id.review_next_btn).performClick();
        assertEquals("REVIEW_CLAIM", step().getTag());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.conf_signature_image_saved).getVisibility());
        assertNotNull(((ImageView) screen().findViewById(R.id.conf_signature_image_saved)).getDrawable());
        assertEquals(signed, ((TextView) screen().findViewById(R.id.conf_signed_date)).getText().toString());
        // A claim with a provider signature lists the signature under attachments and hides the
        // image grid.
        assertEquals(host.getString(R.string.provider_signature), ((TextView) screen().findViewById(R.id.review_claim_attachments)).getText().toString());
        assertEquals(View.GONE, screen().findViewById(R.id.review_claim_gridview).getVisibility());
        host.onBackPressed();
        // Empties the thumbnails folder. The review still shows the signed date, so the
        // signature's display does not depend on those files.
        for (File thumb : new File(host.getExternalFilesDir(null), "Picturesthumbs").listFiles()) thumb.delete();
        screen().findViewById(R.id.review_next_btn).performClick();
        assertEquals(signed, text(R.id.conf_signed_date));
        submitAndWait();
        // With no uploaded images, the submitted claim hides its direct-deposit layout.
        assertEquals(View.GONE, screen().findViewById(R.id.claim_dd_relative_layout).getVisibility());
        JsonObject claim = newest(info("jsmith"));
        assertEquals("Little Steps Daycare", str(claim, "provider"));
        // The newest claim on the server carries the provider, and rcptRqrCd is "N".
        assertEquals("N", str(claim, "rcptRqrCd"));
    }

    // ---- review and agree ----

    @Test
    public void reviewShowsTheClaimItsDocumentsAndTheClientsTermsPage() throws Exception {
        start("jsmith", "Passw0rd1", true);
        toDocuments();
        pickImage();
        screen().findViewById(R.id.continue_to_review).performClick();
        assertEquals("Review Claim", title());
        assertEquals("01-15-2025", text(R.id.conf_dateofservice_value));
        assertEquals("City Dental Group", text(R.id.conf_provider_value));
        assertEquals("Jane Smith", text(R.id.conf_dependent_value));
        assertEquals("$125.50", text(R.id.conf_amount_value));
        assertEquals(1, ((AdapterView<?>) screen().findViewById(R.id.review_claim_gridview)).getCount());
        screen().findViewById(R.id.submit_claim_more_info).performClick();
        // The terms link opens the CLAIM_CONDITIONS asset page while no client id is stored.
        assertEquals(AssetPages.CLAIM_CONDITIONS, shadowOf(host).getNextStartedActivity().getSerializableExtra("AssetsPage"));
        // commit() writes the preference synchronously, so the next click reads the new client id
        // and opens that client's own terms page.
        host.getSharedPreferences("ReimburseMePrefsFile", 0).edit().putString("clientId", "ATT").commit();
        screen().findViewById(R.id.submit_claim_more_info).performClick();
        assertEquals(AssetPages.CLAIM_CONDITIONS_ATT, shadowOf(host).getNextStartedActivity().getSerializableExtra("AssetsPage"));
        screen().findViewById(R.id.submit_claim_btn).performClick();
        assertEquals("FINISH_CLAIM", step().getTag());
    }

    // ---- submit: uploads, then the claim; outcome and retry ----

    @Test
    public void submitUploadsThenPostsTheClaimAndRetryWorksAfterAServerMessage() throws Exception {
        // Plan attribute 0 of the second user, the Health Care plan that takes the claim.
        JsonObject plan = info("mjones").getAsJsonArray("planAttributes").get(0).getAsJsonObject();
        start("mjones", "Secret#22", true);
        enter(HLTH, "01-15-2025", null, "Bay Vision Center", "María Jones", "4000");
        screen().findViewById(R.id.attach_tbl_row).performClick();
        pickImage();
        screen().findViewById(R.id.continue_to_review).performClick();
        // Marked as taking no claims only after review, so the claim reaches the server and the
        // server refuses it there.
        plan.addProperty("canSubmitClaims", "N");
        int before = JobTestSupport.server.requests().size();
        submitAndWait();
        List<String> sent = JobTestSupport.server.requests();
        sent = sent.subList(before, sent.size());
        // viewLog requests are dropped so only the upload and the claim post are compared, in that
        // order.
        sent.removeIf(path -> path.endsWith("viewLog.json"));
        assertEquals(List.of("YSA/fileUpload.json", "YSA/claim.json"), sent);
        assertEquals(host.getString(R.string.submit_claim_fail), text(R.id.finish_submit_claim_header));
        // The server's message is shown as it is, under the failure header, with a retry button.
        assertEquals("Claims can't be submitted for plan HLTH.", text(R.id.finish_submit_claim_message));
        assertEquals(View.VISIBLE, screen().findViewById(R.id.btn_finish_claim_retry).getVisibility());

        plan.addProperty("canSubmitClaims", "Y");
        int uploads = JobTestSupport.server.uploadCount();
        screen().findViewById(R.id.btn_finish_claim_retry).performClick();
        waitForOutcome();
        // Retry uploads the image again: the server counts exactly one more upload.
        assertEquals(uploads + 1, JobTestSupport.server.uploadCount());
        assertEquals("Claim Submitted", title());
        assertEquals(host.getString(R.string.upload_documents_complete), text(R.id.finish_upload_docs_header));
        assertEquals(host.getString(R.string.submit_claim_complete), text(R.id.finish_submit_claim_header));
        assertEquals(View.VISIBLE, screen().findViewById(R.id.claim_dd_relative_layout).getVisibility());
        JsonObject claim = newest(info("mjones"));
        assertEquals("Bay Vision Center", str(claim, "provider"));
        assertEquals("María Jones", str(claim, "person"));
        // The accepted claim records one attachment UUID and is not marked as a resubmission.
        assertEquals(1, claim.getAsJsonArray("attachmentUUIDs").size());
        assertEquals("N", str(claim, "isResubmit"));
        screen().findViewById(R.id.btn_finish_claim_continue).performClick();
        assertEquals(FragmentHost.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anImageThatCannotBeReadFailsTheUploadAndOffersRetry() throws Exception {
        start("jsmith", "Passw0rd1", true);
        toDocuments();
        pickImage();
        screen().findViewById(R.id.continue_to_review).performClick();
        // Deleting the converted files after review leaves the upload nothing to read, so it fails
        // and retry is offered.
        for (File converted : new File(host.getExternalFilesDir(null), "Picturesconverted").listFiles()) converted.delete();
        screen().findViewById(R.id.submit_claim_btn).performClick();
        JobTestSupport.idle();
        assertEquals(host.getString(R.string.upload_documents_fail), text(R.id.finish_upload_docs_header));
        assertEquals(View.VISIBLE, screen().findViewById(R.id.btn_finish_claim_retry).getVisibility());
    }

    // ---- leave or cancel ----

    @Test
    public void leavingOrCancellingAsksThenLeavesAndDeletesTheImages() throws Exception {
        start("jsmith", "Passw0rd1", true);
        host.onBackPressed();
        // Back on the entry step asks to exit in a dialog tagged "dummyTag"; No stays in the
        // wizard.
        assertEquals("Exit Claim Entry?", shadowOf(dialog("dummyTag")).getTitle().toString());
        press("dummyTag", AlertDialog.BUTTON_NEGATIVE);
        toDocuments();
        takePicture();
        File thumbs = new File(host.getExternalFilesDir(null), "Picturesthumbs");
        assertTrue(thumbs.exists());

        // Leaving through the menu's alerts row asks the same question, in a dialog tagged with
        // the menu row's tag.
        menu(host, "alerts");
        assertEquals("Exit Claim Entry?", shadowOf(dialog("alerts")).getTitle().toString());
        press("alerts", AlertDialog.BUTTON_NEGATIVE);

        screen().findViewById(R.id.cancel_claim_btn).performClick();
        assertEquals(host.getString(R.string.cancel_your_claim), shadowOf(dialog("accounts")).getTitle().toString());
        // Confirming Cancel starts FragmentHost on the accounts fragment and deletes all three
        // image folders.
        press("accounts", AlertDialog.BUTTON_POSITIVE);
        Intent left = shadowOf(host).getNextStartedActivity();
        assertEquals(FragmentHost.class.getName(), left.getComponent().getClassName());
        assertEquals("accounts", left.getStringExtra("show_fragment"));
        for (String folder : new String[] {"Picturesthumbs", "Picturesoriginal", "Picturesconverted"})
            assertFalse(folder, new File(host.getExternalFilesDir(null), folder).exists());

        host.onBackPressed();
        host.onBackPressed();
        host.onBackPressed();
        // After the three back presses the exit question is up again; Yes finishes the host.
        press("dummyTag", AlertDialog.BUTTON_POSITIVE);
        assertTrue(host.isFinishing());
    }

    // ---- resubmit an existing claim ----

    @Test
    public void resubmitFromClaimDetailStartsAtDocumentsAndPostsTheClaimNumber() throws Exception {
        home = JobTestSupport.loginToHost("jsmith", "Passw0rd1");
        home.replaceFragment(ClaimDetail.newInstance("261000014-01"), "claim_detail");
        JobTestSupport.idle();
        // The claim detail's resubmit button reads as the resubmit-documents label.
        View detail = home.findViewById(R.id.status_reason_resumbit_send_button);
        assertEquals(home.getString(R.string.resubmit_documents), ((TextView) detail).getText().toString());
        device(true);
        detail.performClick();
        Intent resubmit = shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(SubmitClaimHost.class, resubmit).setup();
        host = controller.get();
        // A resubmission opens at the documentation choice, with Skip and the entry step hidden.
        assertEquals("VALIDATION_SELECTOR", step().getTag());
        assertEquals(View.GONE, screen().findViewById(R.id.skip_tbl_row).getVisibility());
        assertEquals(View.GONE, screen().findViewById(R.id.step1).getVisibility());
        screen().findViewById(R.id.attach_tbl_row).performClick();
        pickImage();
        screen().findViewById(R.id.continue_to_review).performClick();
        // When resubmitting, the review's submit button reads "Send Documents".
        assertEquals("Send Documents", ((TextView) screen().findViewById(R.id.submit_claim_btn)).getText().toString());
        submitAndWait();
        JsonObject claim = null;
        // Looks for the claim with the next suffix. If it is missing, claim stays null and the
        // next line fails with a NullPointerException.
        for (JsonElement c : info("jsmith").getAsJsonArray("claims"))
            if (str(c.getAsJsonObject(), "clmNum").equals("261000014-02")) claim = c.getAsJsonObject();
        assertEquals("Y", str(claim, "isResubmit"));
        assertEquals(1, claim.getAsJsonArray("attachmentUUIDs").size());
    }

    // ---- helpers ----

    /** Logs in, sets the device up, and opens Submit Claim from the sliding menu. */
    private void start(String user, String password, boolean granted) {
        home = JobTestSupport.loginToHost(user, password);
        device(granted);
        // The row tagged "sliding_menu" opens Submit Claim.
        menu(home, "sliding_menu");
        // Builds the host from the intent the menu started, not from a fresh intent, so any extras
        // reach it.
        controller = Robolectric.buildActivity(SubmitClaimHost.class, shadowOf(home).getNextStartedActivity()).setup();
        host = controller.get();
        assertEquals("CLAIM_ENTER", step().getTag());
    }

    private static void menu(FragmentHostWithSlidingMenu activity, String tag) {
        // Opens the sliding menu so its rows exist. The row is found by tag, and its parent
        // ListView gives the click position.
        activity.toggle();
        JobTestSupport.idle();
        View row = activity.getWindow().getDecorView().findViewWithTag(tag);
        ListView menu = (ListView) row.getParent();
        menu.performItemClick(row, menu.getPositionForView(row), 0);
    }

    private static void device(boolean granted) {
        // When granted is false, nothing is granted, so the app must ask for each permission.
        // Storage and the camera feature are set up either way.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    private void enter(int plan, String begin, String end, String provider, String person, String amount) {
        Spinner plans = screen().findViewById(R.id.plan_type_spinner);
        plans.setSelection(plan);
        View v = screen();
        ((TextView) v.findViewById(R.id.service_begin_date_text)).setText(begin);
        // A null end leaves the end-date field as it is.
        if (end != null) ((TextView) v.findViewById(R.id.service_end_date_text)).setText(end);
        ((TextView) v.findViewById(R.id.provider_text)).setText(provider);
        ((TextView) v.findViewById(R.id.patient_text)).setText(person);
        ((TextView) v.findViewById(R.id.amount_text)).setText(amount);
        // This button is the entry step's Next: it validates, then routes by plan and eligibility.
        v.findViewById(R.id.attach_document_button).performClick();
        JobTestSupport.idle();
    }

    private void toDocuments() {
        enter(HLTH, "01-15-2025", null, "City Dental Group", "Jane Smith", "12550");
        screen().findViewById(R.id.attach_tbl_row).performClick();
        assertEquals("SEND_DOCUMENTS", step().getTag());
    }

    /** Take Picture: SecureCamera opens the (Robolectric) camera; the camera hands its JPEG to the callback SecureCamera gave it. */
    private void takePicture() {
        screen().findViewById(R.id.attach_document).performClick();
        // Item 0 of the attach dialog starts SecureCamera for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent shoot = shadowOf(host).getNextStartedActivityForResult().intent;
        SecureCamera camera = Robolectric.buildActivity(SecureCamera.class, shoot).setup().get();
        shootAndAccept(camera);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Hands the camera's result to the host, which stores the image and adds it to the grid.
        shadowOf(host).receiveResult(shoot, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        JobTestSupport.idle();
    }

    private static void shootAndAccept(SecureCamera camera) {
        camera.findViewById(R.id.button_capture).performClick();
        Camera device = ReflectionHelpers.getField(camera, "mCameraDevice");
        // Reports a successful focus, after which SecureCamera takes the picture; the JPEG
        // callback is then read from the Camera shadow's field.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(device, "mJpegCallback");
        jpeg.onPictureTaken(jpeg(), device);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.button_accept).getVisibility());
        camera.findViewById(R.id.button_accept).performClick();
    }

    /** Choose Existing: the gallery answers with a file Uri of an image written here. */
    private void pickImage() throws Exception {
        // Each call writes the same file name in the cache folder, so repeated picks overwrite one
        // file.
        File file = new File(host.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
        pick(Uri.fromFile(file));
    }

    private void pick(Uri image) {
        screen().findViewById(R.id.attach_document).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // The last item of the attach dialog is the gallery choice, which must start an
        // ACTION_PICK intent.
        shadowOf(choices).clickOnItem(choices.getListView().getCount() - 1);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        JobTestSupport.idle();
    }

    private void quickAction(AdapterView<?> grid, int position, int row) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Quick actions appear in a PopupWindow; its content view's children are the action rows,
        // indexed by row.
        ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        actions.getChildAt(row).performClick();
        JobTestSupport.idle();
    }

    private void submitAndWait() throws InterruptedException {
        screen().findViewById(R.id.submit_claim_btn).performClick();
        waitForOutcome();
    }

    /** Waits until FinishClaim shows the claim submitted or failed. */
    private void waitForOutcome() throws InterruptedException {
        waitUntil(() -> text(R.id.finish_submit_claim_header).equals(host.getString(R.string.submit_claim_complete))
                || text(R.id.finish_submit_claim_header).equals(host.getString(R.string.submit_claim_fail)));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 60 seconds, idling the main looper every 25 ms. On timeout it returns
        // quietly and the caller's next assertion fails.
        for (long until = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < until; ) {
            JobTestSupport.idle();
            Thread.sleep(25);
        }
    }

    private void show(Fragment fragment, String tag) {
        // Adding to the back stack lets Back return to the step shown before.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.submit_claim_fragment, fragment, tag).addToBackStack(tag).commit();
        JobTestSupport.idle();
    }

    private Fragment step() {
        // Idles first so pending fragment transactions have committed before the current step is
        // read.
        JobTestSupport.idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.submit_claim_fragment);
    }

    private View screen() {
        return step().getView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence e = ((TextView) screen().findViewById(id)).getError();
        // Returns null when the field has no error.
        return e == null ? null : e.toString();
    }

    private String title() {
        JobTestSupport.idle();
        // The wizard's title sits in the action bar's custom view, not in the activity title.
        return ((TextView) host.getSupportActionBar().getCustomView().findViewById(R.id.custom_title)).getText().toString();
    }

    private AlertDialog dialog(String tag) {
        JobTestSupport.idle();
        // The wizard's dialogs are DialogFragments, so each is found by its fragment tag.
        return (AlertDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void press(String dialogTag, int button) {
        dialog(dialogTag).getButton(button).performClick();
        JobTestSupport.idle();
    }

    private void assertRequested(int code, String permission) {
        // Only the latest permission request is checked: its code and its first permission.
        assertEquals(code, shadowOf(host).getLastRequestedPermission().requestCode);
        assertEquals(permission, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
    }

    private void answer(int code, boolean granted) {
        // Answers with one result, for the single permission the last request asked for.
        host.onRequestPermissionsResult(code, shadowOf(host).getLastRequestedPermission().requestedPermissions,
                new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        JobTestSupport.idle();
    }

    private static JsonObject newest(JsonObject info) {
        // Takes the first entry of the claims array as the newest claim, which the submitting
        // tests rely on.
        return info.getAsJsonArray("claims").get(0).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        // A missing key gives "" instead of throwing.
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String tomorrow() {
        Calendar c = Calendar.getInstance();
        // One day after the device clock, formatted by DateUtil in the same form the date fields
        // take.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return DateUtil.formatAsDate(c.getTime());
    }

    private static byte[] jpeg() {
        return jpeg(64, 48);
    }

    private static byte[] jpeg(int width, int height) {
        // A blank ARGB bitmap compressed to JPEG at quality 90. The default size is 64x48.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static boolean isJpeg(byte[] bytes) {
        // JPEG data starts with the bytes FF D8. The length check keeps short arrays from being
        // indexed past their end.
        return bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
    }
}
