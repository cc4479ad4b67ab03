/*
 * Robolectric tests of the album and video screens opened from the expert application form, and of
 * VoicePlayUtil playback. The picture test uploads a picked PNG and reads its new row from the
 * backend photos table. It then reopens the album, deletes the picture, and waits for the row to
 * go. The video test writes a dummy clip, picks it through a Uri and checks the shape of the
 * stored URL. The voice test registers media info with ShadowMediaPlayer so the clip can be
 * prepared without a real file.
 */
package com.syberia.dreamway.merchant;

import android.net.Uri;
import android.widget.GridView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.main.activities.AlbumPicActivity;
import com.syberia.dreamway.merchant.main.activities.VideoActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ExpertApplyInformationActivity;
import com.syberia.dreamway.utils.VoicePlayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static com.syberia.dreamway.merchant.MerchantTestSupport.list;
import static com.syberia.dreamway.merchant.MerchantTestSupport.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The album: pictures picked, uploaded (pics/uploadpicsj) and added (photo/add), listed again, deleted. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Settling lets the album's first load finish before callers inspect the grid.
     */
    private static AlbumPicActivity openAlbum() throws Exception {
        ExpertApplyInformationActivity apply = Robolectric.buildActivity(ExpertApplyInformationActivity.class).setup().get();
        apply.findViewById(R.id.activity_expert_information_rtv_pic).performClick();
        AlbumPicActivity album = MerchantTestSupport.next(apply, AlbumPicActivity.class);
        AppTestSupport.settle();
        return album;
    }

    private static GridView grid(AlbumPicActivity album) {
        return (GridView) album.findViewById(R.id.activity_pictures_add_gv_pictures);
    }

    @Test
    public void pickedPictureIsUploadedListedAndDeleted() throws Exception {
        Map<String, Object> user = MerchantTestSupport.login();
        final BackendServer backend = AppTestSupport.backend();
        final AlbumPicActivity album = openAlbum();
        // With an empty album, position 0 is the add tile; clicking it starts the picker that
        // reply answers.
        grid(album).performItemClick(null, 0, 0);
        reply(album, "SELECTED_PHOTOS", list(MerchantTestSupport.picture()));
        album.findViewById(R.id.activity_pictures_add_tv_complete).performClick();
        AppTestSupport.waitUntil(() -> album.isFinishing());
        List<Map<String, Object>> photos = backend.rows("photos");
        // The last row is taken as the newest; the uid and URL checks tie it to this user and this
        // upload.
        Map<String, Object> photo = photos.get(photos.size() - 1);
        assertEquals(user.get("uid"), photo.get("uid"));
        assertTrue(String.valueOf(photo.get("urls")).startsWith("http://api.photo-service.example/files/"));

        final AlbumPicActivity again = openAlbum();
        // At this count the uploaded picture is at position 0, which the selection below relies
        // on.
        AppTestSupport.waitUntil(() -> grid(again).getAdapter().getCount() == 2); // the picture and the add tile
        // The order is: the function toggle, select position 0, delete, then confirm with the
        // dialog's right button.
        again.findViewById(R.id.activity_pictures_add_tv_function).performClick();
        grid(again).performItemClick(null, 0, 0);
        again.findViewById(R.id.activity_pictures_add_btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_right_btn).performClick();
        // Complete is pressed twice; the test then waits only for the backend row to disappear.
        again.findViewById(R.id.activity_pictures_add_tv_complete).performClick();
        again.findViewById(R.id.activity_pictures_add_tv_complete).performClick();
        // contains uses map equality, so this passes once no row with the same entries remains.
        AppTestSupport.waitUntil(() -> !backend.rows("photos").contains(photo));
    }

    @Test
    public void pickedVideoGoesToTheStorageAndTheAlbum() throws Exception {
        Map<String, Object> user = MerchantTestSupport.login();
        final BackendServer backend = AppTestSupport.backend();
        ExpertApplyInformationActivity apply = Robolectric.buildActivity(ExpertApplyInformationActivity.class).setup().get();
        apply.findViewById(R.id.activity_expert_information_tv_video).performClick();
        final VideoActivity videos = MerchantTestSupport.next(apply, VideoActivity.class);
        AppTestSupport.settle();
        // The clip is 2048 zero bytes; only the stored URL is checked, not the content.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[2048]);
        out.close();
        ((GridView) videos.findViewById(R.id.activity_pictures_add_gv_pictures)).performItemClick(null, 0, 0);
        // reply sets a Uri as the intent's data and ignores its key.
        reply(videos, "data", Uri.fromFile(clip));
        videos.findViewById(R.id.activity_pictures_add_tv_complete).performClick();
        // Confirms the dialog that appears before the upload starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mutiple_ensure_btn).performClick(); // not on wifi
        // Video upload can outlast one waitUntil, hence the longer wait.
        MerchantTestSupport.waitLong(() -> videos.isFinishing());
        List<Map<String, Object>> photos = backend.rows("photos");
        String url = String.valueOf(photos.get(photos.size() - 1).get("urls"));
        // The URL must be the storage prefix followed by the uid and an underscore, ending in
        // .mp4; it also serves as the failure message.
        assertTrue(url, url.startsWith("http://api.photo-service.example/files/" + user.get("uid") + "_") && url.endsWith(".mp4"));
    }

    @Test
    public void voiceClipStartsOnceItIsPrepared() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        // MediaInfo(3000, 0) is a 3000 ms clip with no preparation delay, registered under the
        // clip's path although the file is never written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The test expects construction alone to lead to playback once pending work runs.
        VoicePlayUtil player = new VoicePlayUtil(clip.getPath(), null);
        AppTestSupport.settle();
        // mediaPlayer is private, so reflection reads it; renaming the field makes this throw
        // NoSuchFieldException.
        Field media = VoicePlayUtil.class.getDeclaredField("mediaPlayer");
        media.setAccessible(true);
        assertTrue(((android.media.MediaPlayer) media.get(player)).isPlaying());
        player.release();
    }
}
