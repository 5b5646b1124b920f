/*
 * Holds one instance of each meeting scene, each built on first access through Kotlin's default
 * synchronized lazy delegate, so a scene is created at most once per container even under
 * concurrent reads. Most scenes take no arguments; the main-board scene receives the Mainboard
 * from Mainboard.getMainboard(), and the closed-caption scene receives this container's
 * MeetingInstHelper, so reading either one first builds its dependency.
 */
package us.zoom.biz_wrraper.di

import com.belrozo.videobox.mainboard.Mainboard
import us.zoom.proguard.AudioScene
import us.zoom.proguard.AudioSceneImpl
import us.zoom.proguard.ChatScene
import us.zoom.proguard.ChatSceneImpl
import us.zoom.proguard.ClosedCaptionScene
import us.zoom.proguard.ClosedCaptionSceneImpl
import us.zoom.proguard.MainBoardScene
import us.zoom.proguard.MainBoardSceneImpl
import us.zoom.proguard.MeetingCommonScene
import us.zoom.proguard.MeetingCommonSceneImpl
import us.zoom.proguard.MeetingInstHelper
import us.zoom.proguard.RecordScene
import us.zoom.proguard.RecordSceneImpl
import us.zoom.proguard.SendShareScene
import us.zoom.proguard.SendShareSceneImpl
import us.zoom.proguard.VideoScene
import us.zoom.proguard.VideoSceneImpl
import us.zoom.proguard.ViewShareScene
import us.zoom.proguard.ViewShareSceneImpl

// Lazily created meeting business scenes.
class ZmBizMgrDIContainer {

    val mainboard: Mainboard by lazy {
        Mainboard.getMainboard()
    }

    val mMainBoardSceneImpl: MainBoardScene by lazy {
        MainBoardSceneImpl(mainboard)
    }

    val mMeetingCommonScene: MeetingCommonScene by lazy {
        MeetingCommonSceneImpl()
    }

    val mZmAudioSceneImpl: AudioScene by lazy {
        AudioSceneImpl()
    }

    val mZmVideoSceneImpl: VideoScene by lazy {
        VideoSceneImpl()
    }

    val mZmSendShareSceneImpl: SendShareScene by lazy {
        SendShareSceneImpl()
    }

    val mZmViewShareSceneImpl: ViewShareScene by lazy {
        ViewShareSceneImpl()
    }

    /**
     * Shared with the closed-caption scene, so both see the same helper whichever is read first.
     */
    val mZmMeetingInstHelper: MeetingInstHelper by lazy {
        MeetingInstHelper()
    }

    val mClosedCaptionScene: ClosedCaptionScene by lazy {
        ClosedCaptionSceneImpl(mZmMeetingInstHelper)
    }

    val mZmRecordScene: RecordScene by lazy {
        RecordSceneImpl()
    }

    val mZmChatScene: ChatScene by lazy {
        ChatSceneImpl()
    }
}
