/*
 * Holds one process-wide WebRTC PeerConnectionFactory and EGL context behind a lazily built
 * instance. getInstance must run before the other methods, because they read the static factory
 * and eglContext it fills in. attachLocalMedia and attachScreenMedia build a local MediaStream
 * with capture tracks and store it and its parts on a MilatroVideoTrack. The bind methods attach a
 * track to a renderer that is set up on the shared EGL context. release tears everything down so
 * that the next getInstance rebuilds it.
 */
package app.call.screen;

import app.call.CallPeerSession;
import app.util.text.StringUtils;

import android.content.Context;

import com.milatro.video.MilatroVideo;
import com.milatro.video.MilatroVideoTrack;
import com.milatro.video.TextureViewRenderer;
import com.milatro.video.VideoDimensions;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.List;

/**
 * Helper class for handling of WebRTC media-engine.
 * 
 */
public class WebRtcFactory
{
	/**
	 * Synchronized on the class, which is the same monitor that createPeerConnection and release
	 * lock, so setup never runs alongside them.
	 */
	public static synchronized WebRtcFactory getInstance(final Context context)
	{
		if (instance == null) {
			instance = new WebRtcFactory();

			// Only the application context is used, so the caller's context is not tied to the
			// global initialization.
			final PeerConnectionFactory.InitializationOptions options = PeerConnectionFactory.InitializationOptions
				.builder(context.getApplicationContext())
				.createInitializationOptions()
			;

			PeerConnectionFactory.initialize(options);

			// The same EGL context serves the codecs, the capture helpers and every renderer, so
			// frames can pass between them as textures.
			instance.eglBase = EglBase.create();
			instance.eglContext = instance.eglBase.getEglBaseContext();

			// This library's flags are set so that the Intel VP8 encoder and H.264 High Profile
			// are both off.
			final DefaultVideoEncoderFactory encoderFactory =
				new DefaultVideoEncoderFactory(instance.eglContext, false, false)
			;
			final DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(instance.eglContext);

			instance.factory = PeerConnectionFactory.builder()
				.setVideoEncoderFactory(encoderFactory)
				.setVideoDecoderFactory(decoderFactory)
				.createPeerConnectionFactory()
			;
		}

		return instance;
	}

	/**
	 * Attaches a local media stream to the given {@link MilatroVideoTrack}: an audio track when
	 * {@code options} enable audio, and a captured video track when the track has video enabled.
	 *
	 * @param context the context used to create and initialize the capturer
	 * @param track The track of video we are going to attach the source media.
	 * @param options audio switch and optional video dimensions (800x480 when none are given)
	 */
	public void attachLocalMedia(final Context context, final MilatroVideoTrack track, final MilatroVideoTrack.Options options) {
		// Configure Audio
		final MediaConstraints audioConstraints = new MediaConstraints();
		{
			// These are mandatory constraints, and they take effect only when audio is enabled
			// below.
			final List<MediaConstraints.KeyValuePair> mandatory = audioConstraints.mandatory;
			StringUtils.addKeyValue("googEchoCancellation"           , "true"     , mandatory);
			StringUtils.addKeyValue("googExperimentalEchoCancellation"           , "true"     , mandatory);
			StringUtils.addKeyValue("googAutoGainControl"            , "true"     , mandatory);
			StringUtils.addKeyValue("googExperimentalAutoGainControl"            , "true"     , mandatory);
			StringUtils.addKeyValue("googHighpassFilter"             , "true"     , mandatory);
			StringUtils.addKeyValue("googNoiseSuppression"           , "true"     , mandatory);
			StringUtils.addKeyValue("googExperimentalNoiseSuppression"           , "true"     , mandatory);
			StringUtils.addKeyValue("googAudioMirroring"             , "false"    , mandatory);
		}
		// Stream and track IDs take the current time in milliseconds as a suffix, so at 12345 ms
		// this stream is named "ARDAMS12345".
		MediaStream mediaStream = factory.createLocalMediaStream(StringUtils.newBuilder("ARDAMS").append(System.currentTimeMillis()).toString());
		// The stream is set on the track before any tracks are added to it, so the track holds the
		// stream even when both audio and video are off.
		track.setMediaStream(mediaStream);

		// Audio follows the options, while video below follows the track's own videoEnabled flag.
		if (options.audioEnabled()) {
				final AudioSource audioSource = factory.createAudioSource(audioConstraints);
				final AudioTrack audioTrack = factory.createAudioTrack(StringUtils.newBuilder("ARDAMSa0").append(System.currentTimeMillis()).toString(), audioSource);

			track.setLocalAudioTrack(audioTrack);
			track.setAudioSource(audioSource);
			mediaStream.addTrack(audioTrack);
		}

		//If video Enable
		if (track.videoEnabled()) {
			final VideoCapturer capturer = CallPeerSession.createCapturer(context);
			final SurfaceTextureHelper captureHelper = SurfaceTextureHelper.create("CaptureThread", eglContext);

			// The source is created as a screencast source only when the capturer says it is one.
			final VideoSource videoSource = factory.createVideoSource(capturer.isScreencast());

			// When the options carry no dimensions this default is used; when they do, both values
			// are replaced, for example 1280x720 captures at 1280x720.
			int width = 800;
			int height = 480;

			if (options.getVideoDimensions() != null) {
				width = options.getVideoDimensions().width;
				height = options.getVideoDimensions().height;
			}

			// initialize must come before startCapture, and capture always runs at 30 frames per
			// second.
			capturer.initialize(captureHelper, context, videoSource.getCapturerObserver());
			capturer.startCapture(width, height, 30);

			final VideoTrack videoTrack = factory.createVideoTrack(StringUtils.newBuilder("ARDAMSv0").append(System.currentTimeMillis()).toString(), videoSource);

			track.setLocalVideoTrack(videoTrack);
			track.setVideoSource(videoSource);
			track.setVideoCapturer(capturer);
			// The track keeps the capturer, the source and the helper, so whatever later stops
			// capture can find all three on it.
			track.surfaceHelper = captureHelper;

			mediaStream.addTrack(videoTrack);
		}
	}

	/**
	 * The same as the video path of attachLocalMedia, but with a caller-supplied screen capturer
	 * and no audio. videoDimensions is read directly, so it must not be null.
	 */
	public void attachScreenMedia(final Context context, final MilatroVideoTrack track,
			final VideoDimensions videoDimensions, final ScreenCapturerAndroid screenCapture) {
		MediaStream mediaStream = factory.createLocalMediaStream(StringUtils.newBuilder("ARDAMS").append(System.currentTimeMillis()).toString());
		track.setMediaStream(mediaStream);

		// A separate thread name keeps screen capture apart from camera capture in thread
		// listings.
		final SurfaceTextureHelper captureHelper = SurfaceTextureHelper.create("CaptureScreenThread", eglContext);
		final VideoSource videoSource = factory.createVideoSource(screenCapture.isScreencast());

		screenCapture.initialize(captureHelper, context, videoSource.getCapturerObserver());
		screenCapture.startCapture(videoDimensions.width, videoDimensions.height, 30);

		final VideoTrack videoTrack = factory.createVideoTrack(StringUtils.newBuilder("ARDAMSv0").append(System.currentTimeMillis()).toString(), videoSource);

		track.setLocalVideoTrack(videoTrack);
		track.setVideoSource(videoSource);
		track.setVideoCapturer(screenCapture);
		track.surfaceHelper = captureHelper;

		mediaStream.addTrack(videoTrack);
	}

	/**
	 * Creates a new {@link PeerConnection} with given configuration using {@link #factory}.
	 * 
	 * @param rtcConfig      {@link PeerConnection.RTCConfiguration}
	 * @param observer       {@link PeerConnection.Observer}
	 * @return               The created {@link PeerConnection}
	 */
	public synchronized PeerConnection createPeerConnection(final PeerConnection.RTCConfiguration rtcConfig, final PeerConnection.Observer observer) {
		// Holds the class monitor as well, so it cannot overlap getInstance or release. After
		// release, factory is null, so getInstance must run again first.
		synchronized (WebRtcFactory.class) {
			return factory.createPeerConnection(rtcConfig, observer);
		}
	}

	/**
	 * Releases the current instance of this class and allocated resources.
	 */
	public synchronized void release() {
		// The factory is disposed before the EGL base is released, and clearing instance makes the
		// next getInstance initialize again from scratch.
		synchronized (WebRtcFactory.class) {
			if (factory != null) {
				factory.dispose();
				factory = null;
			}
			if (eglBase != null) {
				eglBase.release();
				eglBase = null;
			}
			eglContext = null;
			instance = null;
		}
	}

	public void bindSurfaceRenderer(VideoTrack videoTrack, SurfaceViewRenderer videoRenderer, boolean isZOrderMediaOverlay, MilatroVideo.ScalingType scalingType) {
		// Releasing first lets an already initialized renderer be set up again for another track.
		videoRenderer.release();
		videoRenderer.setEnableHardwareScaler(true);
		// Init needs eglContext, so getInstance must have run, and no renderer event listener is
		// given.
		videoRenderer.init(eglContext, null);
		// The mapping goes by enum position: 0 is fit, 1 is fill and 2 is balanced. Reordering
		// MilatroVideo.ScalingType changes the mapping, and any other position leaves the scaling
		// as it was.
		switch (scalingType.ordinal()) {
			case 0:
				videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
				break;
			case 1:
				videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
				break;
			case 2:
				videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
				break;
		}
		videoRenderer.setZOrderMediaOverlay(isZOrderMediaOverlay);
		// The sink is added last, so frames arrive only after scaling and z-order are configured.
		videoTrack.addSink(videoRenderer);
	}

	public void bindTextureRenderer(VideoTrack videoTrack, TextureViewRenderer videoRenderer, MilatroVideo.ScalingType scalingType) {
		videoRenderer.release();
		videoRenderer.setEnableHardwareScaler(true);
		videoRenderer.init(eglContext, null);
		// This uses the same ordinal mapping as bindSurfaceRenderer, and there is no z-order step
		// for texture views.
		switch (scalingType.ordinal()) {
			case 0:
				videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
				break;
			case 1:
				videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
				break;
			case 2:
				videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
				break;
		}
		videoTrack.addSink(videoRenderer);
	}
	// 
	// Fields:
	// ----------------------------------------------------------------

	public static WebRtcFactory instance;
	/**
	 * All state is static, so every WebRtcFactory object shares the one factory and EGL context
	 * that getInstance created.
	 */
	public static PeerConnectionFactory factory;
	public static EglBase eglBase;
	public static EglBase.Context eglContext;
}
