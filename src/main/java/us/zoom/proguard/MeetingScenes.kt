/*
 * Nine empty scene interfaces, each with one implementation that adds no behaviour, plus an empty
 * MeetingInstHelper class.
 */
package us.zoom.proguard

import com.belrozo.videobox.mainboard.Mainboard

class MeetingInstHelper

interface AudioScene
interface ChatScene
interface ClosedCaptionScene
interface MainBoardScene
interface MeetingCommonScene
interface RecordScene
interface SendShareScene
interface VideoScene
interface ViewShareScene

class AudioSceneImpl : AudioScene
class ChatSceneImpl : ChatScene
/**
 * Only this implementation and MainBoardSceneImpl take a constructor argument, each kept as a
 * public read-only property.
 */
class ClosedCaptionSceneImpl(val meetingInstHelper: MeetingInstHelper) : ClosedCaptionScene
class MainBoardSceneImpl(val mainboard: Mainboard) : MainBoardScene
class MeetingCommonSceneImpl : MeetingCommonScene
class RecordSceneImpl : RecordScene
class SendShareSceneImpl : SendShareScene
class VideoSceneImpl : VideoScene
class ViewShareSceneImpl : ViewShareScene
