/*
 * Drives the whole game from one full-screen canvas. A background thread repaints about every 80
 * ms, and each paint call is one frame. A frame first turns queued key events into pressed and
 * repeated bit masks, then dispatches on the status byte to draw and update the current screen:
 * logo and intro, main menu, settings, help, loading and finally the card table, whose drawing is
 * handed to BattleCanvas. Screen changes here go through setStatus, which frees the images the old
 * screen held and loads those the new one needs. Key, pointer and sound state, images and sprites
 * are static and shared with other classes, and progress is saved to a record store.
 */
package game_Package;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class LandlordCanvas extends Canvas implements Runnable {
	/**
	 * Indexed by sprite id and read by loadSpriteImage. The empty paths at ids 28 to 31 and 44 are
	 * never loaded, because loadSpriteImage gives those ids the image already held at 27 or 43.
	 */
	private static String[] s_imagePath = new String[] { "/anykey", "/effect", "/foot", "/tool", "/tools", "/menu",
			"/curtain", "/arrowhead", "/warning1", "/warning2", "/xsyskill", "/xx", "/xsy", "/lzl", "/zjl", "/lyc",
			"/zbs", "/txmm", "/ly", "/gy", "/boy", "/landlord", "/tenanta", "/tenantb", "/bird", "/cattle", "/case",
			"/menu_main", "", "", "", "", "/about", "/burn", "/help", "/open", "/quit", "/smoke", "/steal", "/trade",
			"/time", "/putup", "/loading", "/flag", "", "/film1", "/normal1" };// 读取图片的路径信息
	/**
	 * One slot per sprite id, filled on demand by loadSpriteImage and cleared by unloadSprite or
	 * releaseImages. Aliased ids hold the same Image object as their source slot.
	 */
	public static Image[] s_images = new Image[47];
	/**
	 * Built by loadSpriteData with spriteCount + 5 entries. An entry whose flag byte has the high
	 * bit set refers to the same object as an earlier entry, so changing one changes both.
	 */
	public static AnimatedSprite[] sprites;
	static BattleCanvas gameState; // 游戏各个状态的操作类
	static LandlordCanvas instance; // 当前画布实例
	public static Font smallFont = null;
	private static Image[] talkImages; // 对话框图片
	private Thread thread = null; // 线程对象
	private static long frameEndTime = 0; // 每次绘制结束的时间
	private static long frameStartTime = 0; // 每次绘制开始的时间
	private int sleepTime = 0; // 每帧休眠时间
	private boolean finished = false; // 用来控制游戏结束的开关
	private boolean paused = false; // 用来控制游戏暂停的开关
	/**
	 * Frames spent in the current status. setStatus zeroes it and paint adds one after each
	 * dispatch; updateIntro uses it to stage loading at frames 20 and 40.
	 */
	private static int stateTicks = 0;
	static byte status; // 游戏状态值
	private static byte prevStatus = -1; // 上一个游戏状态值
	private Image logoImage = null; // 开机Logo图片
	private Image soundAskImage = null; // 是否打开声音提示
	private byte logoTimer = 0; // Logo显示计时
	private Image aboutImage = null;
	private Image quitDialogImage = null; // 是否退出对话框背景
	private Image exitDialogImage = null; // 退出画面背景
	private Image moreDialogImage = null;
	public Image[] menuWords = new Image[4]; // 菜单文字图片
	private final int[] menuWordIds = new int[] { 6, 2, 3, 7 }; // 菜单文字图片编号
	static Graphics graphics; // 各个画面共用的画笔
	public static int cursor = 0; // 设置菜单光标
	private byte scrollOffset; // 模式选择箭头晃动偏移
	public static Image[] playerImages = new Image[3];
	private Image buffer = Image.createImage(240, 320);
	public static int stateCounter = 0; // 界面帧计数
	public static int exitTimer = 0; // 退出动画控制计数器
	/**
	 * Top of the clip that updateSettings draws through. While a panel is being left, it moves
	 * down 16 pixels per frame and hides the panel from the top: 154 + 16 * 11 = 330 passes the
	 * 320-pixel screen height by the time exitTimer exceeds 10.
	 */
	static int clipY = 154; // 画面裁剪Y坐标
	private int slideOffset; // 模式选择画面上下黑幕高度
	private Image backgroundImage; // 模式选择背景图
	/**
	 * Label numbers for drawSoftKeyLabels: 0 draws nothing, and 1 to 3 pick the frame that starts
	 * at (label - 1) times a quarter of the button image width.
	 */
	static byte softKeyNone = 0; // 软键标签序号
	static byte softKeyOk = 1;
	static byte softKeyBack = 2;
	static byte softKeyNo = 3;
	private static Image buttonImage; // 底部按钮图片
	static final Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // 提示信息字体
	/**
	 * Row spacing for prompt text, the small font height plus 2 pixels. It is also used to work
	 * out how many lines fit in the 125-pixel scroll box.
	 */
	static final int lineHeight = textFont.getHeight() + 2; // 提示信息行高
	static Image arrowImage; // 箭头图片
	static String[] wrappedLines; // 换行后的滚动文本
	/**
	 * -10 or less marks scroll text as not yet started. drawScrollText then replaces it with minus
	 * the number of visible lines, so the text rolls up from below the box.
	 */
	static int scrollIndex = -10; // 滚动文本起始行
	private static int marqueeX; // 跑马灯文字X坐标
	static int marqueeWidth; // 跑马灯文字宽度
	private Image[] logoImages; // 开场图片
	public static Image background; // 背景图片
	int backgroundIndex; // 背景图序号
	private static Image[] menuItemImages = new Image[6]; // 主菜单选项图片
	private Image[] gameWordImages; // 模式文字图片
	public static Image masterImage;
	static boolean soundOn;// 声音开关
	private static boolean vibrateOn = true; // 震动开关
	public static int animTick; // 开场及主菜单帧计数
	private int[][] talkPositions; // 对话框位置
	private int slideX; // 滑动画面的X偏移量
	/**
	 * Cloud x positions on the main menu. Each moves one pixel left every 50 frames and is put
	 * back at 240 once it passes -43.
	 */
	public static int[] cloudPos = new int[] { 57, 154 };
	public static int cloudOffset = 0;
	private int curtainHeight; // 开场黑幕高度
	private static int bubbleCenter = 0; // 对话框中心偏移
	private static int loadStep; // 加载资源进度值
	private int randomIndex; // 随机提示下标
	static Image tableImage; // 桌子图片
	static Image cardImage; // 牌图片
	static Image hcardImage;
	static Image vcardImage;
	static Image handImage; // 手的图片
	static Image passImage; // 过牌的图片
	static Image lordImage; // 地主的图片
	static Image counterBgImage; // 倒计时背景图
	static Image counterNumImage; // 倒计时数字图
	static Image topNumImage; // 顶部分数数字图
	static Image pointerImage; // 光标手图
	static Image callerHandImage;
	private static Image dialogImage; // 气泡框角图
	static Image[] propImages; // 道具图片
	private Image moonImage;
	public static boolean nightTable = false; // 为真表示使用background4桌面
	public static int fadeMax = 100;
	public static String[] helpLines; // 帮助文本
	private static String[] aboutLines; // 关于文本
	static boolean exitToMenu; // 是否退回菜单
	private int menuSelect; // 主菜单选项的下标
	private static int choice = 0; // 选择的模式
	public static int helpScroll = 0; // 帮助/关于滚动行
	public static int bounceFrame = 0; // 箭头位置偏移量
	private boolean textDone; // 面板是否已展开
	private int panelY;
	private int panelX;
	/**
	 * Tap centres on the main menu. Entry 1 is the confirm button, with a 40 by 60 box. The others
	 * are arrow buttons with 30 by 40 boxes, and s_makeCard chooses which pair is used.
	 */
	private static int[][] buttonAreas = { { 50, 205 }, { 120, 225 }, { 190, 205 }, { 170, 195 }, { 120, 190 },
			{ 70, 195 } }; // 主菜单触屏按钮坐标
	byte[] s_position;
	byte s_makeCard;
	private byte selectedRow;
	private static boolean resetOn; // 重置游戏选项
	static byte gameMode = 0; // 游戏模式
	private static byte savedLevel;// 存档关卡
	/**
	 * Top-left corners of 50 by 50 tap boxes; pointerPressed uses entries 2 and 4 as left and
	 * right on status 10.
	 */
	private static int[][] handPositions = new int[][] { { -80, 220 }, { -25, 230 }, { 30, 240 }, { 95, 255 },
			{ 160, 240 }, { 215, 230 }, { 270, 220 } };
	static boolean endPending;
	private static byte endCounter;
	/**
	 * Key bit mask consumed on the previous frame; paint compares it with the next state to find
	 * fresh presses.
	 */
	private static int lastKeys; // 当前按下的键位
	private static int newKeys; // 新按下的键位
	/**
	 * Set for one frame when the same bits are pressed again within three frames of the previous
	 * press.
	 */
	private static int repeatKeys; // 重复按下的键位
	/**
	 * Bits of the last fresh press, kept so that a quick second press of the same bits can be
	 * reported through repeatKeys.
	 */
	private static int pendingKeys;
	private static int repeatTimer; // 重复按键定时器
	private static int keyState; // 键盘事件累计的键位
	/**
	 * Ring buffer of key states, written by the key and pointer callbacks and drained one entry
	 * per frame in paint. One slot always stays empty to tell full from empty, so at most five
	 * states wait at once.
	 */
	private static int[] keyQueue = new int[6]; // 按键状态队列
	private static int queueTail; // 队尾
	private static int queueHead; // 队头
	public static int pointerX = 0; // 触屏XY坐标
	public static int pointerY = 0;
	private byte[] dragFlags; // 拖动选牌标记
	/**
	 * Filled by loadConfigValues, which reads 90 pairs of big-endian shorts from the resource,
	 * start before end.
	 */
	private static short[] cfStarts = new short[90]; // 从/cfValue读取的数值
	private static short[] cfEnds = new short[90];
	private static DataInputStream spriteStream; // 读取精灵动画数据
	private static byte[] frameFlags; // 精灵标志：最高位为1时低7位为共享精灵下标
	private static int spriteCount; // 精灵数量
	/**
	 * The single media player. Starting a sound first closes whatever it held, so an effect
	 * replaces the music rather than mixing with it.
	 */
	private static Player player; // 声音播放器
	/**
	 * Set only to 9 or 10, by playSound and on entering the main menu. The settings screen replays
	 * it when sound is switched back on.
	 */
	private static byte lastSound = 9; // 上一次使用的背景音乐
	/**
	 * playSound opens indices 0 to 6 as WAV and the rest as MIDI.
	 */
	private static String[] soundFiles = new String[] { "chupai.wav", "feiji.wav", "zha.wav", "pass.wav", "tool.wav",
			"deal.wav", "skill.wav", "win.mid", "fail.mid", "menu.mid", "pause.mid" };// 声音文件
	/**
	 * Picked by playMusic's type argument; the logo screen passes 1, so its music is opened as
	 * MIDI.
	 */
	private static String[] soundMimes = new String[] { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };
	private static Random random = new Random(); // 全局随机数
	static Image grayImage;
	static int aniX; // 动画X坐标
	static int aniY; // 动画Y坐标
	private static int aniWidth; // 动画宽度
	private static int aniHeight; // 动画高度
	/**
	 * Driven by animateCardMove. expandDone turns true when the box reaches full size. When a
	 * caller clears collapseDone, the shrink starts, and collapseDone turns true again when it
	 * ends.
	 */
	static boolean expandDone; // 展开完成
	static boolean collapseDone = true; // 收起完成
	static int bannerX; // 横幅线条长度
	private static int tipY;
	private static int tipH;
	static int tipTimer;
	static boolean bannerHide;
	static boolean bannerShow;
	static boolean bannerDone;
	static String[] bannerLines; // 横幅中显示的文本
	static String bubbleText = ""; // 泡泡中显示的文本
	static String[] bubbleLines; // 泡泡显示的文本整理
	static byte bubbleTimer;
	/**
	 * 3 means no bubble. drawBubble puts the right edge of a side-1 bubble at x 210 and the left
	 * edge of any other at x 30.
	 */
	static byte bubbleSide = 3;
	static boolean bubbleEnabled = true;
	static boolean transitionDone;
	static boolean transitionActive;
	private static int stripeX;
	private static int aniXStep; // 动画X坐标变化量
	private static int aniYStep; // 动画Y坐标变化量
	private static String currentMusic = ""; // 当前音乐
	/**
	 * Centre x of the three intro card columns, and their shared top y below. setStatus sets them
	 * to 48, 120, 190 and 80 on entering the intro.
	 */
	private static int[] cardStartX = new int[] { 80, 80, 80 };
	private static int cardStartY = 72;
	private static int cardDelay = 40;
	/**
	 * Vertical offsets used as row values for the non-logo kinds in cardScript.
	 */
	private int[] cardValues;
	/**
	 * Values for kind-5 entries. drawCardScript matches against the first three to choose an
	 * image; the fourth matches none, so that column stays blank for the frame.
	 */
	private int[] cardTypes;
	private int[][] cardScript; // 开场Logo动画脚本
	private static int scriptStep = 0; // 动画脚本步骤
	private static Image logo51Image = null;
	private static Image logo52Image = null;
	private static boolean introPlaying = true; // 开场动画是否正在播放
	private int introCounter; // 开场动画结束后的计数器
	private static Image introLogo;
	private static Image introSoundAsk;
	private static Image introBg = null;
	private static Image[] introLogos;

	/**
	 * Builds the intro animation script, then starts the frame thread on the logo screen.
	 */
	public LandlordCanvas() {
		buffer.getGraphics();
		slideOffset = 0;
		logoImages = new Image[2];
		gameWordImages = new Image[2];
		talkPositions = new int[][] { { 0, 140 }, { 70, 105 }, { 76, 170 } };
		slideX = 40;
		curtainHeight = 0;
		randomIndex = 0;
		menuSelect = 0;
		s_position = new byte[3];
		// drawCardScript adds these to the card top y, so a value of 16 places a card 16 pixels
		// lower than a value of 0.
		cardValues = new int[] { 16, 14, 5, 1, -3, -2, 2 };
		cardTypes = new int[] { 18, 15, -2, 0 };
		// One row per intro frame, read by drawCardScript at scriptStep. Positions 0 and 1, 2 and
		// 3, and 4 and 5 are the kind and value for the left, middle and right columns.
		cardScript = new int[34][];
		// Rows 0 to 3 draw introLogos[2], [0] and [1] in the three columns with one shared offset,
		// stepping through 2, 5, 14 and 16, so the three cards slide down together.
		cardScript[0] = new int[7];
		cardScript[0][0] = 2;
		cardScript[0][1] = cardValues[6];
		cardScript[0][3] = cardValues[6];
		cardScript[0][4] = 1;
		cardScript[0][5] = cardValues[6];
		cardScript[0][6] = 500;
		cardScript[1] = new int[7];
		cardScript[1][0] = 2;
		cardScript[1][1] = cardValues[2];
		cardScript[1][3] = cardValues[2];
		cardScript[1][4] = 1;
		cardScript[1][5] = cardValues[2];
		cardScript[1][6] = cardDelay;
		cardScript[2] = new int[7];
		cardScript[2][0] = 2;
		cardScript[2][1] = cardValues[1];
		cardScript[2][3] = cardValues[1];
		cardScript[2][4] = 1;
		cardScript[2][5] = cardValues[1];
		cardScript[2][6] = cardDelay;
		cardScript[3] = new int[8];
		cardScript[3][0] = 2;
		cardScript[3][1] = cardValues[0];
		cardScript[3][3] = cardValues[0];
		cardScript[3][4] = 1;
		cardScript[3][5] = cardValues[0];
		cardScript[3][6] = cardDelay;
		cardScript[3][7] = 2;
		// From row 4 on, kind -1 hides a column and kind 5 shows a logo picked by the cardTypes
		// value. Cycling the values flips the cards through logo51, introLogos[5], logo52 and
		// blank.
		cardScript[4] = new int[] { -1, cardTypes[0], -1, cardTypes[0], -1, cardTypes[0], cardDelay };
		cardScript[5] = new int[] { -1, cardTypes[0], 5, cardTypes[0], -1, cardTypes[0], cardDelay };
		cardScript[6] = new int[] { -1, cardTypes[0], 5, cardTypes[1], -1, cardTypes[0], cardDelay };
		cardScript[7] = new int[] { -1, cardTypes[0], 5, cardTypes[2], -1, cardTypes[0], cardDelay };
		cardScript[8] = new int[] { -1, cardTypes[0], 5, cardTypes[3], -1, cardTypes[0], cardDelay };
		cardScript[9] = new int[] { -1, cardTypes[0], 5, cardTypes[0], -1, cardTypes[0], cardDelay };
		cardScript[10] = new int[] { -1, cardTypes[0], 5, cardTypes[1], 5, cardTypes[0], cardDelay, 1 };
		cardScript[11] = new int[] { -1, cardTypes[0], 5, cardTypes[2], 5, cardTypes[1], cardDelay };
		cardScript[12] = new int[] { 5, cardTypes[0], 5, cardTypes[3], 5, cardTypes[2], cardDelay };
		cardScript[13] = new int[] { 5, cardTypes[1], 5, cardTypes[0], 5, cardTypes[3], cardDelay };
		cardScript[14] = new int[] { 5, cardTypes[2], 5, cardTypes[1], 5, cardTypes[0], cardDelay };
		cardScript[15] = new int[] { 5, cardTypes[3], 5, cardTypes[2], 5, cardTypes[1], cardDelay };
		cardScript[16] = new int[] { 5, cardTypes[0], 5, cardTypes[3], 5, cardTypes[2], cardDelay };
		cardScript[17] = new int[] { 5, cardTypes[1], 5, cardTypes[0], 5, cardTypes[3], cardDelay };
		// Rows 18 to 23 bring introLogos[2] back in the middle column, rising through the offsets
		// from 16 to -3 and settling at -2.
		cardScript[18] = new int[] { 5, cardTypes[2], 2, cardValues[0], 5, cardTypes[0], cardDelay };
		cardScript[19] = new int[] { 5, cardTypes[3], 2, cardValues[1], 5, cardTypes[1], cardDelay };
		cardScript[20] = new int[] { 5, cardTypes[0], 2, cardValues[2], 5, cardTypes[2], cardDelay };
		cardScript[21] = new int[] { 5, cardTypes[1], 2, cardValues[3], 5, cardTypes[3], cardDelay };
		cardScript[22] = new int[] { 5, cardTypes[2], 2, cardValues[4], 5, cardTypes[0], cardDelay };
		cardScript[23] = new int[] { 5, cardTypes[3], 2, cardValues[5], 5, cardTypes[1], cardDelay };
		// Rows 24 to 29 show introLogos[3] in the left column, which kind 3 places at
		// cardStartX[0], rising through the same offsets while the middle card stays at offset 2.
		cardScript[24] = new int[] { 3, cardValues[0], 2, cardValues[6], 5, cardTypes[2], cardDelay };
		cardScript[25] = new int[] { 3, cardValues[1], 2, cardValues[6], 5, cardTypes[3], cardDelay };
		cardScript[26] = new int[] { 3, cardValues[2], 2, cardValues[6], 5, cardTypes[0], cardDelay };
		cardScript[27] = new int[] { 3, cardValues[3], 2, cardValues[6], 5, cardTypes[1], cardDelay };
		cardScript[28] = new int[] { 3, cardValues[4], 2, cardValues[6], 5, cardTypes[2], cardDelay };
		cardScript[29] = new int[] { 3, cardValues[5], 2, cardValues[6], 5, cardTypes[3], cardDelay };
		// Rows 30 to 33 draw introLogos[4] in the left slot, which kind 4 moves to cardStartX[2],
		// and introLogos[3] in the right slot, which kind 3 moves to cardStartX[0].
		cardScript[30] = new int[] { 4, cardValues[0], 2, cardValues[6], 3, cardValues[6], cardDelay };
		cardScript[31] = new int[] { 4, cardValues[1], 2, cardValues[6], 3, cardValues[6], cardDelay };
		cardScript[32] = new int[] { 4, cardValues[2], 2, cardValues[6], 3, cardValues[6], cardDelay };
		cardScript[33] = new int[] { 4, cardValues[6], 2, cardValues[6], 3, cardValues[6], 1000 };
		introCounter = 0;
		// The thread is started last, so the first paint finds the instance, the font and the
		// logo-screen images already set up by setStatus(50).
		setFullScreenMode(true);
		instance = this;
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		setStatus((byte) 50);
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Setting finished stops the run loop at its next check; destroyApp(true) then ends the
	 * MIDlet.
	 */
	private void quitGame() {
		this.finished = true;
		GameMidlet.instance.destroyApp(true);
	}

	/**
	 * Each pass requests a repaint and waits for it with serviceRepaints, so one paint call is one
	 * game frame.
	 */
	public final void run() {
		try {
			while (!this.finished) {
				frameStartTime = System.currentTimeMillis();
				this.repaint();
				this.serviceRepaints();
				frameEndTime = System.currentTimeMillis();
				// Pads each frame to at least 80 ms. A paint that took 30 ms leads to a 50 ms
				// sleep, and one that took 80 ms or more leads to none.
				sleepTime = (int) (frameEndTime - frameStartTime < 80 ? 80 - (frameEndTime - frameStartTime) : 0);
				// The intro animation status uses a fixed 40 ms sleep whatever the paint time.
				if (status == 51) {
					Thread.sleep(40L);
				} else {
					Thread.sleep(sleepTime);
				}
			}
			quitGame();
		} catch (Exception e) {
			quitGame();
			System.out.println("run-->Exception");
		}
	}

	protected final void showNotify() {
	}

	/**
	 * While paused, paint shows only the pause screen until the centre key is pressed. Clearing
	 * input here means no key stays down in keyState while the canvas is hidden.
	 */
	protected final void hideNotify() {
		paused = true;
		if (soundOn) {
			pauseSound();
		}
		resetInput();
	}

	/**
	 * Records the old status, resets the per-screen counters, frees the images the old screen
	 * owned, then loads or resets what the new one needs. Setting the same status again still runs
	 * both halves; for example, re-entering the menu drops and reloads its item images.
	 */
	public final void setStatus(byte status_arg) {
		prevStatus = status;// 先保存当前游戏阶段
		status = status_arg;
		stateTicks = 0;
		// loadStep is zeroed on every transition, so the loading screen restarts at 0 percent.
		loadStep = 0;
		switch (prevStatus) { // 离开一个阶段时释放其资源
		case 0:
			for (int i = 0; i < logoImages.length; i++) {
				if (logoImages[i] != null) {
					logoImages[i] = null;
				}
			}
			break;
		case 4:
			for (int i = 0; i < menuItemImages.length; i++) {
				menuItemImages[i] = null;
			}
			break;
		case 5:
			for (int i = 0; i < gameWordImages.length; i++) {
				if (gameWordImages[i] != null) {
					gameWordImages[i] = null;
				}
			}
			break;
		case 16:
			for (int i = 0; i < menuWords.length; i++) {
				if (menuWords[i] != null) {
					menuWords[i] = null;
				}
			}
			break;
		case 50:
			logoImage = null;
			soundAskImage = null;
			this.logoTimer = 0;
			break;
		case 51:
			introLogo = null;
			introBg = null;
			introSoundAsk = null;
			for (int i = 0; i < introLogos.length; i++) {
				if (introLogos[i] != null) {
					introLogos[i] = null;
				}
			}
			logo51Image = null;
			logo52Image = null;
			break;
		case 52:
			quitDialogImage = null;
			break;
		case 53:
			exitDialogImage = null;
			moreDialogImage = null;
			break;
		case 54:
			aboutImage = null;
			break;
		}
		switch (status) {
		// Entering the main menu: any sound is closed, and a looping menu MIDI is created and
		// started. The six item images are ensured, and the portraits and table image are dropped
		// to free memory.
		case 4: {
			int type = 9; // 菜单音乐
			try {
				if (soundOn) {
					stopSound();
					if (player == null) {
						String msg = new StringBuffer().append("/soundRes/").append(soundFiles[type]).toString();
						// A loop count of -1 repeats the MIDI without end. The player is only
						// realized here; resumeSound below starts it.
						player = Manager.createPlayer(instance.getClass().getResourceAsStream(msg), "audio/midi");
						player.realize();
						player.setLoopCount(-1);
					}
					lastSound = (byte) type;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// resumeSound does nothing when player is null, for example when creating it threw.
			if (soundOn) {
				resumeSound();
			}
			for (int i = 0; i < menuItemImages.length; i++) {
				if (menuItemImages[i] == null) {
					menuItemImages[i] = loadImage(new StringBuffer().append("/menuWord/").append(i).append(".png")
							.toString());
				}
			}
			if (background == null) {
				background = loadImage("/background2.png");
			}
			for (int j = 0; j < playerImages.length; j++) {
				if (playerImages[j] != null) {
					playerImages[j] = null;
				}
			}
			tableImage = null;
			break;
		}
		case 5:
			// The mode screen draws its own backdrop from frame 9, so the menu background is
			// released; paint skips the null background during the first frames.
			background = null;
			for (int k = 0; k < gameWordImages.length; k++) {
				if (gameWordImages[k] == null) {
					gameWordImages[k] = loadImage(new StringBuffer().append("/gameWord/").append(k + 1).append(".png")
							.toString());
				}
			}
			break;
		case 8:
			helpScroll = 0;
			bounceFrame = 0;
			break;
		case 9:
			helpScroll = 0;
			bounceFrame = 0;
			break;
		case 10:
			// Clearing wrappedLines and setting the -10 sentinel makes drawScrollText start again
			// from below the box.
			wrappedLines = null;
			scrollIndex = -10;
			break;
		case 16:
			for (int l = 0; l < menuWords.length; l++) {
				if (menuWords[l] == null) {
					menuWords[l] = loadImage(
							new StringBuffer().append("/menuWord/").append(menuWordIds[l]).append(".png").toString());
				}
			}
			break;
		case 50: {
			if (logoImage == null) {
				logoImage = loadImage("/logo/gameLogo.png");
			}
			if (soundAskImage == null) {
				soundAskImage = loadImage("/logo/d_soundAsk.png");
			}
			logoTimer = 0;
			// playMusic adds a leading slash and .mid, so this opens /soundRes/sound1.mid as
			// non-looping MIDI. It is realized here but only started when the player answers yes
			// to sound.
			String msg = "soundRes/sound1";
			if (!currentMusic.equals(msg)) {
				// releaseSound stops, deallocates and closes any previous player before the new
				// one replaces it.
				releaseSound();
				playMusic(msg, false, 1);
			}
			break;
		}
		case 51:
			if (introLogo == null) {
				introLogo = loadImage("/logo/gameLogo.png");
			}
			if (introBg == null) {
				introBg = loadImage("/logo/d_bg.png");
			}
			if (introSoundAsk == null) {
				introSoundAsk = loadImage("/logo/d_soundAsk.png");
			}
			scriptStep = 0;
			// A new six-slot array is made on each entry, so the null checks below always load all
			// six frames.
			introLogos = new Image[6]; // 动画帧的图片
			for (int i = 0; i < 6; ++i) {
				if (introLogos[i] == null) {
					introLogos[i] = loadImage(new StringBuffer().append("/logo/logo").append(i).append(".png")
							.toString());
				}
			}
			if (logo51Image == null) {
				logo51Image = loadImage("/logo/logo51.png");
			}
			if (logo52Image == null) {
				logo52Image = loadImage("/logo/logo52.png");
			}
			// Column centres and card top for the intro; drawCardScript places each column
			// relative to these.
			cardStartX[0] = 48;
			cardStartX[1] = 120;
			cardStartX[2] = 190;
			cardStartY = 80;
			// paint advances the script while this is true, then holds the last row for a short
			// count.
			introPlaying = true;
			break;
		case 52:
			if (quitDialogImage == null) {
				quitDialogImage = loadImage("/logo/last.png");
			}
			break;
		case 53:
			if (exitDialogImage == null) {
				exitDialogImage = loadImage("/logo/last.png");
			}
			if (moreDialogImage == null) {
				moreDialogImage = loadImage("/logo/more.png");
			}
			break;
		case 54:
			if (aboutImage == null) {
				aboutImage = loadImage("/logo/last.png");
			}
			break;
		}
	}

	/**
	 * Runs one frame. It turns the next queued key state into this frame's masks, and shows only
	 * the pause screen while paused. Otherwise it clears to white, runs the current status's
	 * drawing and input, and then counts the frame.
	 */
	public final void paint(Graphics g) {
		if (graphics == null) { // 首次进入保存画笔
			graphics = g;
		}
		int nextKey;
		// One queued state is consumed per frame, so a press and release that both happen between
		// two frames still register as a press on one frame. With the queue empty, the live
		// keyState is used.
		if (queueTail == queueHead) {
			nextKey = keyState;
		} else {
			nextKey = keyQueue[queueHead];
			queueHead = (queueHead + 1) % 6;
		}
		// Fresh presses are bits set now that were not set last frame. With lastKeys 4 (left) and
		// next state 4 | 1048576, newKeys is 1048576, the centre key.
		newKeys = ~lastKeys & nextKey;
		lastKeys = nextKey;
		// A fresh press of the same bits within three frames of the previous press sets repeatKeys
		// for that frame. Any other fresh press restarts the timer and becomes the pending press,
		// and repeatKeys clears on the next frame with no fresh press.
		repeatTimer += 1;
		if (newKeys != 0) {
			if (pendingKeys != 0 && repeatTimer < 4 && pendingKeys == newKeys) {
				repeatKeys = newKeys;
				pendingKeys = 0;
			} else {
				repeatTimer = 0;
				repeatKeys = 0;
				pendingKeys = newKeys;
			}
		} else if (repeatKeys != 0) {
			repeatKeys = 0;
		}
		// While paused nothing else updates. 1048576 is the centre or 5 key bit from
		// keyCodeToAction, and sound resumes unless the exit screen is showing.
		if (paused) {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xffffff);
			graphics.setFont(textFont);
			graphics.drawString("按中键或5键继续", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
			if (isKeyPressed(1048576)) {
				paused = false;
				pointerY = 0;
				pointerX = 0;
				if (soundOn && status != 53) {
					resumeSound();
				}
			}
			return;
		}
		// The frame is cleared to white before the status switch, and each screen draws over it.
		g.setColor(0xffffff);
		g.fillRect(0, 0, 240, 320);
		System.out.println("s_gameStatus ----->" + status);
		// 游戏阶段控制器
		switch (status) {
		// Status 0 is the staged start-up loader run by updateIntro.
		case 0:
			this.updateIntro();
			break;
		// The left soft key (65536) or the centre key turns sound on and starts the menu music;
		// the right soft key (131072) turns it off, and both go straight to the menu. Keys are
		// ignored until animTick passes 5.
		case 1:
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			// The curtain branch grows black bars one pixel per frame from the top and bottom, and
			// moves on to status 2 once they reach 30 pixels.
			if (transitionActive) {
				if (curtainHeight < 30) {
					curtainHeight += 1;
				} else {
					transitionDone = true;
				}
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, 240, curtainHeight);
				graphics.fillRect(0, 320 - curtainHeight, 240, curtainHeight);
				if (transitionDone) {
					transitionDone = false;
					transitionActive = false;
					System.gc();
					animTick = 0;
					setStatus((byte) 2);
				}
			} else {
				animTick += 1;
				if (animTick > 10000) {
					animTick = 10000;
				}
				sprites[26].posX = 120;
				sprites[26].posY = 145;
				if (animTick > 5) {
					drawSoftKeyLabels(softKeyOk, softKeyNo);
					if (isKeyPressed(65536) || isKeyPressed(1048576)) {
						soundOn = true;
						playSound((byte) 9, -1);
						transitionActive = true;
						transitionDone = false;
						transitionActive = false;
						System.gc();
						animTick = 0;
						setStatus((byte) 4);
					} else if (isKeyPressed(131072)) {
						soundOn = false;
						transitionActive = true;
						transitionDone = false;
						transitionActive = false;
						System.gc();
						animTick = 0;
						setStatus((byte) 4);
					}
				}
			}
			break;
		// The story scene runs on animTick. Up to frame 1712, 30-pixel bars stay at the top and
		// bottom; from 1713 to 1741 they shrink one pixel per frame; past 1742 the menu is
		// entered.
		case 2:
		case 3:
			animTick += 1;
			if (animTick <= 1712) {
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, 240, 30);
				graphics.fillRect(0, 290, 240, 30);
				drawPointer();
			} else if (animTick > 1712 && animTick < 1742) {
				curtainHeight -= 1;
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, 240, curtainHeight);
				graphics.fillRect(0, 320 - curtainHeight, 240, curtainHeight);
				drawPointer();
			}
			if (slideX < 0) {
				if (animTick % 30 == 29) {
					cloudOffset -= 1;
				} else if (animTick % 50 == 49) {
					cloudPos[0] -= 1;
					cloudPos[1] -= 1;
				}
				if (background != null) {
					graphics.drawImage(background, 240 + slideX, 0, Graphics.TOP | Graphics.LEFT);
				}
				if (slideX == -240) {
					updateSprite(24);
				}
			}
			if (animTick < 1712) {
				updateSprite(22);
			}
			if (animTick > 1742) {
				slideX -= 10;
				if (slideX < -240) {
					slideX = -240;
				}
				sprites[26].setSequence(0);
				System.gc();
				animTick = 0;
				setStatus((byte) 4);
			}
			if (animTick < 1712) {
				updateSprite(23);
			}
			// At frame 101, sprites 22 and 23 switch to sequence 1 for the conversation; at 1302
			// they and sprite 26 go back to sequence 0.
			if (animTick == 101) {
				sprites[22].startSequence(1);
				sprites[23].startSequence(1);
			}
			// Each line of dialogue lasts 50 frames, from frame 102 to 1301. The talkPositions row
			// picks where that speaker's bubble is drawn, and the text is centred using the
			// bubbleCenter set by drawSpeechBubble.
			if (animTick >= 102 && animTick < 1302) {
				graphics.setFont(smallFont);
				graphics.setColor(0);
				String msg = null;
				if (animTick >= 102 && animTick < 152) {
					msg = "到年底了，老爷让我来问问你们的收";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 152 && animTick < 202) {
					msg = "成如何，顺便把这年的租子收了。";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 202 && animTick < 252) {
					msg = "管家，麻烦您老替我们向老爷求个情";
					drawSpeechBubble(msg, 2, talkPositions[1][0], talkPositions[1][1]);
					drawWrappedSpeech(msg, talkPositions[1][0] + bubbleCenter, talkPositions[1][1] + 5);
				} else if (animTick >= 252 && animTick < 302) {
					msg = "今年上半年大旱，播的种没长出几个";
					drawSpeechBubble(msg, 2, talkPositions[1][0], talkPositions[1][1]);
					drawWrappedSpeech(msg, talkPositions[1][0] + bubbleCenter, talkPositions[1][1] + 5);
				} else if (animTick >= 302 && animTick < 352) {
					msg = "下半年又遇大涝，剩的苗也没留下";
					drawSpeechBubble(msg, 2, talkPositions[1][0], talkPositions[1][1]);
					drawWrappedSpeech(msg, talkPositions[1][0] + bubbleCenter, talkPositions[1][1] + 5);
				} else if (animTick >= 352 && animTick < 402) {
					msg = "是啊，大旱河里没水大涝又没法下船";
					drawSpeechBubble(msg, 2, talkPositions[2][0], talkPositions[2][1]);
					drawWrappedSpeech(msg, talkPositions[2][0] + bubbleCenter, talkPositions[2][1] + 5);
				} else if (animTick >= 402 && animTick < 452) {
					msg = "平时打的点鱼还不够养家糊口的";
					drawSpeechBubble(msg, 2, talkPositions[2][0], talkPositions[2][1]);
					drawWrappedSpeech(msg, talkPositions[2][0] + bubbleCenter, talkPositions[2][1] + 5);
				} else if (animTick >= 452 && animTick < 502) {
					msg = "请东家行行好，等明年开春再收租吧";
					drawSpeechBubble(msg, 2, talkPositions[2][0], talkPositions[2][1]);
					drawWrappedSpeech(msg, talkPositions[2][0] + bubbleCenter, talkPositions[2][1] + 5);
				} else if (animTick >= 502 && animTick < 552) {
					msg = "你们这群刁民，老爷能掐会算，早料";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 552 && animTick < 602) {
					msg = "到你们会赖租。老爷说了，让我全权";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 602 && animTick < 652) {
					msg = "代表他老人家，和你们这些穷鬼赌一";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 652 && animTick < 702) {
					msg = "把，谁输了谁就别想过去这个年！";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 702 && animTick < 752) {
					msg = "太过分了，赌什么，说吧";
					drawSpeechBubble(msg, 2, talkPositions[1][0], talkPositions[1][1]);
					drawWrappedSpeech(msg, talkPositions[1][0] + bubbleCenter, talkPositions[1][1] + 5);
				} else if (animTick >= 752 && animTick < 802) {
					msg = "知道你们平时不敢当面对老爷无礼，";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 802 && animTick < 852) {
					msg = "常在私底下玩一种叫“斗地主”的牌";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 852 && animTick < 902) {
					msg = "我也苦研了一段时日，咱们赌这个。";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 902 && animTick < 952) {
					msg = "好！那是咱们的强项，如果我们赢了";
					drawSpeechBubble(msg, 2, talkPositions[2][0], talkPositions[2][1]);
					drawWrappedSpeech(msg, talkPositions[2][0] + bubbleCenter, talkPositions[2][1] + 5);
				} else if (animTick >= 952 && animTick < 1002) {
					msg = "怎么办？";
					drawSpeechBubble(msg, 2, talkPositions[2][0], talkPositions[2][1]);
					drawWrappedSpeech(msg, talkPositions[2][0] + bubbleCenter, talkPositions[2][1] + 5);
				} else if (animTick >= 1002 && animTick < 1052) {
					msg = "你们谁赢了，不仅能减租减息，还会";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 1052 && animTick < 1102) {
					msg = "有意想不到的好处";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 1102 && animTick < 1152) {
					msg = "那啥时候开始？";
					drawSpeechBubble(msg, 2, talkPositions[1][0], talkPositions[1][1]);
					drawWrappedSpeech(msg, talkPositions[1][0] + bubbleCenter, talkPositions[1][1] + 5);
				} else if (animTick >= 1152 && animTick < 1202) {
					msg = "明日此时，村东河边，老老实实等着";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 1202 && animTick < 1252) {
					msg = "我收拾你们吧。";
					drawSpeechBubble(msg, 2, talkPositions[0][0], talkPositions[0][1]);
					drawWrappedSpeech(msg, talkPositions[0][0] + bubbleCenter, talkPositions[0][1] + 5);
				} else if (animTick >= 1252 && animTick < 1302) {
					msg = "行啊！走着瞧！";
					drawSpeechBubble(msg, 2, talkPositions[2][0], talkPositions[2][1]);
					drawWrappedSpeech(msg, talkPositions[2][0] + bubbleCenter, talkPositions[2][1] + 5);
				}
			} else if (animTick == 1302) {
				sprites[23].startSequence(0);
				sprites[22].startSequence(0);
				sprites[26].setSequence(0);
			}
			// The right soft key skips the scene by jumping animTick to 2212, past 1742, so the
			// next frame leaves for the menu.
			if (!transitionActive && isKeyPressed(131072) && animTick < 2212) {
				animTick = 2212;
			}
			break;
		case 4:
			animTick += 1;
			// animTick wraps to 30 rather than 0, so it stays positive and the selected item image
			// keeps drawing.
			if (animTick > 100000) {
				animTick = 30;
			}
			if (animTick % 50 == 49) {
				cloudPos[0] -= 1;
				cloudPos[1] -= 1;
				if (cloudPos[0] < -43) {
					cloudPos[0] = 240;
				}
				if (cloudPos[1] < -43) {
					cloudPos[1] = 240;
				}
			}
			if (background != null) {
				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
			if (background != null) {
				graphics.setClip(0, 54, 36, 42);
				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, 240, 320);
			}
			// The selected item image is centred at x 120, with its top twice its own height above
			// the bottom edge.
			if (animTick > 0) {
				graphics.drawImage(menuItemImages[menuSelect], 120, 320 - (menuItemImages[menuSelect].getHeight() << 1),
						Graphics.TOP | Graphics.HCENTER);
			}
			// Bits 4 and 8 are left and right in keyCodeToAction, and both wrap around the six
			// items.
			if (isKeyPressed(4)) {
				if (menuSelect > 0) {
					menuSelect -= 1;
				} else {
					menuSelect = menuItemImages.length - 1;
				}
			}
			if (isKeyPressed(8)) {
				if (menuSelect < menuItemImages.length - 1) {
					menuSelect += 1;
				} else {
					menuSelect = 0;
				}
			}
			// The left soft key or centre key confirms. Items 0 to 5 lead to mode select, the
			// prompt screen, settings, help, about and the quit dialog. Panel screens get their
			// counters, clip and exit flags reset first so they animate in from the start.
			if (isKeyPressed(65536) || isKeyPressed(1048576)) {
				switch (menuSelect) {
				case 0:
					s_position[0] = 5;
					s_position[1] = 12;
					s_position[2] = 19;
					choice = 0;
					stateCounter = 0;
					exitTimer = 0;
					clipY = 154;
					exitToMenu = false;
					loadStep = 0;
					setStatus((byte) 5);
					break;
				case 1:
					setStatus((byte) 54);
					if (soundOn) {
						pauseSound();
					}
					break;
				case 2:
					cursor = 0;
					exitTimer = 0;
					clipY = 154;
					stateCounter = 0;
					exitToMenu = false;
					sprites[26].setSequence(2);
					setStatus((byte) 6);
					break;
				case 3:
					textDone = false;
					panelY = 104;
					panelX = 25;
					clipY = 154;
					stateCounter = 0;
					exitToMenu = false;
					scrollIndex = -10;
					exitTimer = 0;
					sprites[26].setSequence(2);
					setStatus((byte) 8);
					break;
				case 4:
					textDone = false;
					panelY = 104;
					panelX = 25;
					clipY = 154;
					exitToMenu = false;
					scrollIndex = -10;
					stateCounter = 0;
					exitTimer = 0;
					sprites[26].setSequence(2);
					setStatus((byte) 9);
					break;
				case 5:
					setStatus((byte) 52);
					if (soundOn) {
						pauseSound();
					}
					break;
				}
			}
			break;
		// Mode selection. For frames 1 to 8, black bars grow 20 pixels each up to 160, covering
		// the 320-pixel screen. Frame 9 loads the backdrop and sprite 46 behind them, and from
		// frame 10 the bars shrink 20 per frame, reaching 0 at frame 17.
		case 5:
			stateCounter += 1;
			// A back request is acted on one frame later, and the backdrop and sprite 46 are
			// released before the menu reloads.
			if (exitToMenu) {
				backgroundImage = null;
				unloadSprite(46);
				System.gc();
				setStatus((byte) 4);
				break;
			}
			if (stateCounter < 9) {
				slideOffset += 20;
				if (background != null) {
					graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
			} else if (stateCounter == 9) {
				backgroundImage = loadImage("/background6.png");
				loadSpriteImage(46);
				sprites[46].setSequence(1);
				sprites[26].startSequence(1);
			} else {
				slideOffset -= 20;
				if (slideOffset < 0) {
					slideOffset = 0;
				}
				if (backgroundImage != null) {
					g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				scrollOffset += 1;
				if (scrollOffset > 3) {
					scrollOffset = 0;
				}
				graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT90,
						50 + scrollOffset, 280, Graphics.TOP | Graphics.LEFT);
				graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT270,
						180 - scrollOffset, 280, Graphics.TOP | Graphics.LEFT);
				g.drawImage(gameWordImages[choice], 120, 280, Graphics.TOP | Graphics.HCENTER);
				drawSoftKeyLabels(softKeyOk, softKeyBack);
			}
			g.setColor(0);
			g.fillRect(0, 0, 240, slideOffset);
			g.fillRect(0, 320 - slideOffset, 240, slideOffset);
			// Input waits until the bars are fully open. choice flips between 0 and 1 with
			// wrap-around, and sprite 46 plays sequence 1 for choice 0 and sequence 0 for choice
			// 1.
			if (stateCounter > 5 && slideOffset == 0) {
				if (isKeyPressed(8) || isKeyPressed(1024)) {
					choice += 1;
					if (choice > 1) {
						choice = 0;
					}
					if (cursor > 1) {
						cursor = 0;
					}
					switch (choice) {
					case 0:
						sprites[46].startSequence(1);
						break;
					case 1:
						sprites[46].startSequence(0);
						break;
					}
				}
				if (isKeyPressed(4) || isKeyPressed(256)) {
					choice -= 1;
					if (choice < 0) {
						choice = 1;
					}
					if (cursor < 0) {
						cursor = 1;
					}
					switch (choice) {
					case 0:
						sprites[46].startSequence(1);
						break;
					case 1:
						sprites[46].startSequence(0);
						break;
					}
				}
				if (isKeyPressed(65536) || isKeyPressed(1048576) || isKeyPressed(512)) {
					// Choice 0 starts gameMode 1 and choice 1 gameMode 2; updateLoading gives
					// gameMode 2 the background3 table.
					if (choice == 0) {
						gameMode = 1;
					} else {
						gameMode = 2;
					}
					backgroundImage = null;
					unloadSprite(46);
					System.gc();
					setStatus((byte) 15);
				}
				if (isKeyPressed(131072) && exitTimer == 0) {
					exitToMenu = true;
				}
			}
			break;
		// Settings. After back or confirm, exitTimer counts up while clipY hides the rows from the
		// top, 16 pixels per frame, and after 11 frames the menu returns. The controls respond
		// only once stateCounter passes 15.
		case 6:
			stateCounter += 1;
			if (exitToMenu) {
				exitTimer += 1;
				clipY += 16;
			}
			if (exitTimer > 10) {
				sprites[26].setSequence(0);
				animTick = 0;
				setStatus((byte) 4);
			} else {
				if (stateCounter > 10000) {
					stateCounter = 1;
				}
				if (background != null) {
					graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				updateSprite(26);
				if (stateCounter > 15) {
					updateSettings();
				}
			}
			break;
		// Help. updatePanel slides the panel in. Once textDone is set, five lines show from
		// helpScroll, and an arrow bobbing between y 290 and 292 marks more lines below.
		case 8:
			updatePanel();
			if (exitToMenu) {
				exitTimer += 1;
				clipY += 16;
			}
			if (exitTimer > 10) {
				sprites[26].setSequence(0);
				animTick = 0;
				setStatus((byte) 4);
			} else if (textDone) {
				if (!exitToMenu) {
					drawHelpScreen(49, 165);
				}
				if (helpScroll + 5 < helpLines.length) {
					graphics.drawImage(arrowImage, 120, 290 + bounceFrame, 0);
					bounceFrame += 1;
					if (bounceFrame >= 3) {
						bounceFrame = 0;
					}
				}
				drawSoftKeyLabels(softKeyNone, softKeyBack);
				if (isKeyPressed(131072) && exitTimer == 0) {
					exitToMenu = true;
					sprites[26].setSequence(5);
				}
			}
			break;
		// Same flow as help, over aboutLines.
		case 9:
			updatePanel();
			if (exitToMenu) {
				exitTimer += 1;
				clipY += 16;
			}
			if (exitTimer > 10) {
				sprites[26].setSequence(0);
				animTick = 0;
				setStatus((byte) 4);
			} else if (textDone) {
				if (!exitToMenu) {
					drawAboutScreen(49, 165);
				}
				if (helpScroll + 5 < aboutLines.length) {
					graphics.drawImage(arrowImage, 120, 290 + bounceFrame, 0);
					bounceFrame += 1;
					if (bounceFrame >= 3) {
						bounceFrame = 0;
					}
				}
				drawSoftKeyLabels(softKeyNone, softKeyBack);
				if (isKeyPressed(131072) && exitTimer == 0) {
					exitToMenu = true;
					sprites[26].setSequence(5);
				}
			}
			break;
		// Loading screen. updateLoading does one step per call, and loadStep doubles as the
		// percentage shown. The hint index is picked from 0 to 4 inclusive on the frame loadStep
		// is 1.
		case 15:
			updateLoading();
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			if (loadStep == 1) {
				randomIndex = randomInt(0, 4);
			}
			if (loadStep >= 1) {
				graphics.setColor(0xF4F3D2);
				graphics.setFont(smallFont);
				drawWrappedSpeech(LoadingHints.hints[randomIndex], 120, 240);
				graphics.drawString(new StringBuffer().append("加载中...").append(loadStep).append("%").toString(), 90,
						160, Graphics.TOP | Graphics.LEFT);
			}
			break;
		// Card table. The table image is drawn first, then sprite 24 unless the night table is in
		// use or the phase is 0 or 11, and then BattleCanvas paints the match.
		case 16:
			graphics.setColor(0x54743D);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(tableImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			if (BattleCanvas.phase != 11 && BattleCanvas.phase != 0 && !nightTable) {
				updateSprite(24);
			}
			gameState.paint();
			// The player's score appears only once BattleCanvas.fadeTick reaches 0, and not in
			// phases 11 and 15. A negative score gets a 7 by 1 white bar as a minus sign, with its
			// absolute value at x 50. A non-negative one is drawn at x 42, or at 40 once it
			// reaches 999.
			if (BattleCanvas.fadeTick <= 0) {
				if (BattleCanvas.phase != 11) {
					if (BattleCanvas.phase != 15) {
						if (gameState.scores[0] < 999) {
							if (gameState.scores[0] < 0) {
								graphics.setColor(0xFFFFFF);
								graphics.fillRect(40, 18, 7, 1);
								drawNumberImage(topNumImage, -gameState.scores[0], 50, 15, 1, true);
							} else {
								drawNumberImage(topNumImage, gameState.scores[0], 42, 15, 1, true);
							}
						} else if (gameState.scores[0] < 0) {
							graphics.setColor(0xFFFFFF);
							graphics.fillRect(40, 18, 7, 1);
							drawNumberImage(topNumImage, -gameState.scores[0], 50, 15, 1, true);
						} else {
							drawNumberImage(topNumImage, gameState.scores[0], 40, 15, 1, true);
						}
					}
				}
			}
			drawBubble();
			// After a hand of type 7 or 8 with endPending set, sprite 33 plays for nine frames.
			// Then the counter and flag reset and AnimatedSprite.enabled is turned back on.
			if ((BattleCanvas.lastHandType == 8 || BattleCanvas.lastHandType == 7) && endPending) {
				endCounter += 1;
				if (endCounter < 10) {
					updateSprite(33);
				} else {
					endCounter = 0;
					endPending = false;
					AnimatedSprite.enabled = true;
				}
			}
			break;
		// Logo screen. The sound question appears after 20 frames, and only then are keys read.
		// The left soft key turns sound on and starts the music realized on entry; the right one
		// leaves it off. logoTimer stops at 100, which keeps the byte in range.
		case 50:
			if (logoTimer < 20) {
				g.drawImage(logoImage, 0, 0, 0);
			} else {
				g.drawImage(logoImage, 0, 0, 0);
				g.drawImage(soundAskImage, 0, 320 - soundAskImage.getHeight(), 0);
				if (isKeyPressed(65536)) {
					soundOn = true;
					setStatus((byte) 51);
					resumeSound();
				} else if (isKeyPressed(131072)) {
					setStatus((byte) 51);
					soundOn = false;
				}
			}
			if (logoTimer < 100) {
				logoTimer += 1;
			}
			break;
		// scriptStep is advanced before drawing, so the first frame shows row 1. When the step
		// reaches 33 the animation stops, and the last row is held for 21 more frames before
		// status 0.
		case 51:
			if (introPlaying) {
				scriptStep += 1;
				if (scriptStep >= cardScript.length - 1) {
					introPlaying = false;
					introCounter = 0;
				}
				drawCardScript(g);
			} else {
				g.setColor(0);
				g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
				drawCardScript(g);
				introCounter += 1;
				if (introCounter > 20) {
					introCounter = 0;
					setStatus((byte) 0);
				}
			}
			break;
		// Quit confirmation: the left soft key goes to the exit screen, and the right one returns
		// to the menu and resumes its music.
		case 52:
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(quitDialogImage, 0, 0, 0);
			graphics.setFont(textFont);
			graphics.setColor(0xffffff);
			graphics.drawString("是否退出游戏", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
			graphics.drawString("确定", 1, 320, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawString("返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
			if (isKeyPressed(65536)) {
				setStatus((byte) 53);
			} else if (isKeyPressed(131072)) { // 右软键
				setStatus((byte) 4);
				if (soundOn) {
					resumeSound();
				}
			}
			break;
		// Either soft key ends the game; the left one first asks the platform to open a web page.
		case 53:
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(exitDialogImage, 0, 0, 0);
			graphics.drawImage(moreDialogImage, 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
			graphics.setColor(0xffffff);
			graphics.drawString("确定", 1, 319, Graphics.BOTTOM | Graphics.LEFT); // 左软键
			graphics.drawString("退出", 239, 319, Graphics.BOTTOM | Graphics.RIGHT); // 右软键
			if (isKeyPressed(65536)) {
				openHomepage();
				quitGame();
			} else if (isKeyPressed(131072)) {
				quitGame();
			}
			break;
		// Prompt screen reached from the second menu item. The left soft key opens the web page
		// and quits; the right one returns to the menu.
		case 54:
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(aboutImage, 0, 0, 0);
			graphics.setFont(textFont);
			graphics.setColor(0xffffff);
			graphics.drawString(PromptStrings.prompts[0], 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
			graphics.drawString(PromptStrings.prompts[1], 120, 160 + lineHeight + 10,
					Graphics.BOTTOM | Graphics.HCENTER);
			graphics.drawString("确定", 1, 320, Graphics.BOTTOM | Graphics.LEFT); // 左软键
			graphics.drawString("返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT); // 右软键
			if (isKeyPressed(65536)) {
				openHomepage();
				quitGame();
			} else if (isKeyPressed(131072)) {
				setStatus((byte) 4); // 进入菜单
				if (soundOn) {
					resumeSound();
				}
			}
			break;
		}
		// setStatus zeroes this counter, so a status change made during this frame leaves it at 1.
		stateTicks += 1;
	}

	// 设置菜单（声音、震动、重置游戏）
	static void updateSettings() {
		// Draws the three settings rows and handles their keys. It serves the menu's settings
		// screen (status 6, rows at 180 to 260) and an in-game caller (rows at 90 to 170). The
		// in-game caller is left through gameState.setState(7) instead of sprite 26's exit
		// sequence.
		graphics.setClip(0, clipY, 240, 320 - clipY);
		int menuY1;
		int menuY2;
		int menuY3;
		if (status == 6) {
			menuY1 = 180;
			menuY2 = 220;
			menuY3 = 260;
		} else {
			menuY1 = 90;
			menuY2 = 130;
			menuY3 = 170;
		}
		graphics.setFont(smallFont);
		drawShadowText(graphics, 0, "声音开关", 70, menuY1, 20, true, 0xFFCC9A);
		if (soundOn) {
			drawShadowText(graphics, 0, "<开>", 150, menuY1, 20, true, 0xFFCC9A);
		} else {
			drawShadowText(graphics, 0, "<关>", 150, menuY1, 20, true, 0xFFCC9A);
		}
		drawShadowText(graphics, 0, "震动开关", 70, menuY2, 20, true, 0xFFCC9A);
		if (vibrateOn) {
			drawShadowText(graphics, 0, "<开>", 150, menuY2, 20, true, 0xFFCC9A);
		} else {
			drawShadowText(graphics, 0, "<关>", 150, menuY2, 20, true, 0xFFCC9A);
		}
		drawShadowText(graphics, 0, "重置游戏", 70, menuY3, 20, true, 0xFFCC9A);
		if (resetOn) {
			drawShadowText(graphics, 0, "<是>", 150, menuY3, 20, true, 0xFFCC9A);
		} else {
			drawShadowText(graphics, 0, "<否>", 150, menuY3, 20, true, 0xFFCC9A);
		}
		int cursorX;
		// The pointer x alternates between 183 and 185 on odd and even frames, so the hand appears
		// to twitch.
		if (stateCounter % 2 == 1) {
			cursorX = 185;
		} else {
			cursorX = 183;
		}
		int cursorY = menuY1 + 1;
		switch (cursor) {
		case 0:
			cursorY = menuY1 + 1;
			break;
		case 1:
			cursorY = menuY2 + 1;
			break;
		case 2:
			cursorY = menuY3 + 1;
			break;
		}
		if (pointerImage != null) {
			graphics.drawRegion(pointerImage, 0, 0, pointerImage.getWidth(), pointerImage.getHeight(), Sprite.TRANS_MIRROR, cursorX,
					cursorY, Graphics.TOP | Graphics.LEFT);
		}
		resetClip();
		drawSoftKeyLabels(softKeyOk, softKeyBack);
		// Back leaves without applying anything. Confirm, below, applies the reset option first
		// and then leaves the same way.
		if (isKeyPressed(131072) && exitTimer == 0) {
			exitToMenu = true;
			if (status == 6) {
				sprites[26].setSequence(5);
			} else {
				stateCounter = 0;
				gameState.setState((byte) 7);
			}
		}
		if (isKeyPressed(65536) || isKeyPressed(1048576) || isKeyPressed(512)) {
			// Reset deletes the whole save store; loadSaveData then finds it empty and writes the
			// default records. The in-memory score is set to 30 even if that fails.
			if (resetOn) {
				try {
					RecordStore rm = RecordStore.openRecordStore("near", true);
					rm.closeRecordStore();
					RecordStore.deleteRecordStore("near");
					loadSaveData(); // 重新写入默认存档
					gameState.scores[1] = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				gameState.scores[0] = 30;
			}
			exitToMenu = true;
			if (status == 6) {
				sprites[26].setSequence(5);
			} else {
				stateCounter = 0;
				gameState.setState((byte) 7);
			}
		}
		// Down (bit 2) and up (bit 1) move the cursor over the three rows with wrap-around. The
		// increment sits inside the condition, so the move happens whether or not it wraps.
		if ((isKeyPressed(2) || isKeyPressed(4096)) && ++cursor > 2) {
			cursor = 0;
		}
		if ((isKeyPressed(1) || isKeyPressed(64)) && --cursor < 0) {
			cursor = 2;
		}
		// Left and right both toggle the row under the cursor. Switching sound on replays
		// lastSound with endless looping.
		if (isKeyPressed(4) || isKeyPressed(256)) {
			switch (cursor) {
			case 0:
				if (soundOn) {
					soundOn = false;
					stopSound();
				} else {
					soundOn = true;
					playSound(lastSound, -1);
				}
				break;
			case 1:
				vibrateOn = !vibrateOn;
				break;
			case 2:
				resetOn = !resetOn;
				break;
			}
		}
		if (isKeyPressed(8) || isKeyPressed(1024)) {
			switch (cursor) {
			case 0:
				if (soundOn) {
					soundOn = false;
					stopSound();
				} else {
					soundOn = true;
					playSound(lastSound, -1);
				}
				return;
			case 1:
				vibrateOn = !vibrateOn;
				return;
			case 2:
				resetOn = !resetOn;
				break;
			}
		}
	}

	private static void drawShadowText(Graphics g, int index, String text, int x, int y, int anchor, boolean draw,
			int color) {
		// The text is drawn twice: first in the given colour 2 pixels right and down as a shadow,
		// then in black on top.
		g.setColor(color);
		g.drawString(text, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	private void updatePanel() {
		// stateCounter is capped at 10000, which keeps it from overflowing while the panel stays
		// open.
		stateCounter += 1;
		if (stateCounter > 10000) {
			stateCounter = 10000;
		}
		if (background != null) {
			graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		updateSprite(26);
		// After 15 frames the panel moves 20 pixels up and 40 right per frame: panelY goes 104,
		// 84, 64, 44. The next frame pins it at x 145, y 44 and sets textDone.
		if (stateCounter > 15) {
			if (panelY > 44) {
				panelY -= 20;
				panelX += 40;
			} else {
				panelY = 44;
				panelX = 145;
				textDone = true;
			}
		}
	}

	public static void updateSprite(int id) {
		sprites[id].update();
	}

	public static void drawSoftKeyLabels(int left, int right) {
		// The button image holds four equal frames side by side. The left label is drawn at the
		// bottom-left corner and the right label at the bottom-right.
		int frameWidth = buttonImage.getWidth() / 4;
		if (left != softKeyNone) {
			graphics.drawRegion(buttonImage, (left - 1) * frameWidth, 0, frameWidth, buttonImage.getHeight(), Sprite.TRANS_NONE, 1, 319, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (right != softKeyNone) {
			graphics.drawRegion(buttonImage, (right - 1) * frameWidth, 0, frameWidth, buttonImage.getHeight(), Sprite.TRANS_NONE, 239, 319, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	static void drawScrollText(String[] result, String text, int x, int y, int width, int height, int color,
			boolean allowScroll) {
		// The text is rewrapped to 150 pixels on every call. Lines containing '=' are centred as
		// headings; the rest are left-aligned in a 150 by 125 box at x 45, y 160.
		wrappedLines = wrapText(text, 150, textFont, '|');
		// On the first call, the start line becomes minus the visible count. With a line height of
		// 14 that is -(125 / 14) = -8, and it then rises by one per frame to 0, rolling the text
		// into the box.
		if (scrollIndex <= -10) {
			scrollIndex = 0 - 125 / lineHeight;
		} else if (scrollIndex < 0) {
			scrollIndex += 1;
		}
		graphics.setClip(45, 160, 150, 125);
		graphics.setColor(color);
		graphics.setFont(textFont);
		for (int i = 0; i < 125 / textFont.getHeight(); i++) {
			if (scrollIndex + i >= 0 && scrollIndex + i < wrappedLines.length) {
				if (wrappedLines[scrollIndex + i].indexOf("=") != -1) {
					graphics.drawString(wrappedLines[scrollIndex + i], 120, 160 + lineHeight * i, Graphics.TOP | Graphics.HCENTER);
				} else {
					graphics.drawString(wrappedLines[scrollIndex + i], 45, 160 + lineHeight * i, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		resetClip();
		// Down, pressed or held, scrolls one line per frame, but only when the text is longer than
		// the box; the start line stops one past the last full page. Up works only after the
		// roll-in has finished and stops at 0.
		if (isKeyPressed(2) || isKeyPressed(4096) || isKeyHeld(2) || isKeyHeld(4096)) {
			if (wrappedLines.length > 125 / lineHeight) {
				scrollIndex += 1;
				if (scrollIndex > wrappedLines.length - 125 / lineHeight + 1) {
					scrollIndex = wrappedLines.length - 125 / lineHeight + 1;
				}
			}
		} else if ((isKeyPressed(1) || isKeyPressed(64) || isKeyHeld(1) || isKeyHeld(64)) && scrollIndex >= 0) {
			scrollIndex -= 1;
			if (scrollIndex < 0) {
				scrollIndex = 0;
			}
		}
	}

	static void drawMarquee(String text, int x, int color) {
		graphics.setFont(textFont);
		graphics.setColor(color);
		// The text width is summed only while marqueeWidth is 0, so callers set it back to 0 to
		// restart with new text, as the grid tap in pointerPressed does.
		if (marqueeWidth == 0) {
			for (int i = 0; i < text.length(); i++) {
				marqueeWidth += textFont.charWidth(text.charAt(i));
			}
			marqueeX = 120;
		}
		graphics.drawString(text, marqueeX, 258, Graphics.TOP | Graphics.LEFT);
		// The text moves 5 pixels left per frame, starting from x 120, and re-enters at 240 once
		// its right end has passed the left edge.
		marqueeX -= 5;
		if (marqueeX < -marqueeWidth) {
			marqueeX = 240;
		}
	}

	private void updateIntro() {
		// Staged start-up loading. The first logo shows for frames 0 to 20 and the second for 21
		// to 40, with a batch of resources loaded on frames 20 and 40. After frame 40, the
		// remaining shared images, the BattleCanvas and the save data are prepared, and the menu
		// is entered.
		for (int i = 0; i < logoImages.length; i++) {
			if (logoImages[i] == null) {
				logoImages[i] = loadImage(new StringBuffer().append("/logo_").append(i).append(".png").toString());
			}
		}
		if (stateTicks <= 20) { // 第一份材料加载
			graphics.drawImage(logoImages[0], 120, 160, Graphics.VCENTER | Graphics.HCENTER);
			if (stateTicks == 20) {
				// Sprite definitions are read here, before any screen calls updateSprite, because
				// sprites stays null until loadSpriteData has run.
				loadConfigValues();
				loadSpriteData();
				// The double separator after the heading produces an empty second line.
				helpLines = wrapText(
						"=操作说明=||上方向键/2键:|选牌|下方向键/8键:|取消选牌|左方向键/4键:|左移光标|右方向键/6键:|右移光标|中间键/5键:|出牌/过牌|9键:|直接过牌|0键:|智能提示|*键:|特技|左软键:|确定|右软键:|菜单/返回|只有剧情模式中|才能使用人物特技|当玩家身价大于|或等于角色身价时|才可选择该游戏角色|",
						150, textFont, '|');
				aboutLines = wrapText(
						"=关于软件=|游戏名称:斗地主-千金一掷|公司名称:示例游戏工作室|客服电话:000-00000000|客服邮箱:support@mail.example|",
						150, textFont, '|');
				loadSpriteImage(24);
				loadSpriteImage(22);
				loadSpriteImage(23);
				grayImage = loadImage("/gray.png");
				arrowImage = loadImage("/arrow.png");
				if (pointerImage == null) {
					pointerImage = loadImage("/hand2.png");
				}
			}
		} else if (stateTicks <= 40) { // 第二份材料加载
			graphics.drawImage(logoImages[1], 120, 160, Graphics.VCENTER | Graphics.HCENTER);
			if (stateTicks == 40) {
				for (int j = 0; j < gameWordImages.length; j++) {
					if (gameWordImages[j] == null) {
						gameWordImages[j] = loadImage(
								new StringBuffer().append("/gameWord/").append(j + 1).append(".png").toString());
					}
				}
				for (int k = 0; k < menuItemImages.length; k++) {
					if (menuItemImages[k] == null) {
						menuItemImages[k] = loadImage(
								new StringBuffer().append("/menuWord/").append(k).append(".png").toString());
					}
				}
				if (talkImages == null) {
					talkImages = new Image[3];
					for (int l = 0; l < 3; l++) {
						talkImages[l] = loadImage(
								new StringBuffer().append("/talk").append(l + 1).append(".png").toString());
					}
				}
			}
		}
		if (stateTicks > 40) {
			System.gc();
			if (buttonImage == null) {
				buttonImage = loadImage("/button.png");
			}
			if (background == null) {
				background = loadImage("/background2.png");
			}
			loadSpriteImage(26);
			loadSpriteImage(35);
			loadSpriteImage(34);
			loadSpriteImage(32);
			loadSpriteImage(36);
			loadSpriteImage(41);
			try {
				// BattleCanvas is created before loadSaveData because loading writes straight into
				// gameState.scores. A failure in either is printed, and the menu is entered
				// anyway.
				gameState = new BattleCanvas(this);
				loadSaveData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			setStatus((byte) 4);
		}
	}

	// 按每行8个字绘制，最多4行
	private static void drawWrappedSpeech(String message, int x, int y) {
		// Lines are 18 pixels apart and centred on x, and a message longer than 32 characters
		// draws nothing. A 12-character message, for example, puts characters 0 to 7 on the first
		// line and 8 to 11 on the second.
		if (message == null) {
			return;
		}
		if (message.length() <= 8) {
			graphics.drawString(message, x, y, Graphics.TOP | Graphics.HCENTER);
		} else if (message.length() <= 16) {
			graphics.drawString(message.substring(0, 8), x, y, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(message.substring(8), x, y + 18, Graphics.TOP | Graphics.HCENTER);
		} else if (message.length() <= 24) {
			graphics.drawString(message.substring(0, 8), x, y, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(message.substring(8, 16), x, y + 18, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(message.substring(16), x, y + 36, Graphics.TOP | Graphics.HCENTER);
		} else {
			if (message.length() <= 32) {
				graphics.drawString(message.substring(0, 8), x, y, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString(message.substring(8, 16), x, y + 18, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString(message.substring(16, 24), x, y + 36, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString(message.substring(24), x, y + 54, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	private void drawPointer() {
		// Draws the 24 by 24 cell at x 72 of the button image near the lower right, 4 pixels below
		// the top of the bottom curtain, so it follows the curtain as it shrinks.
		graphics.drawRegion(buttonImage, 72, 0, 24, 24, Sprite.TRANS_NONE, 215, 320 - curtainHeight + 4, 0);
	}

	static void drawSpeechBubble(String text, int anchorFlag, int x, int y) {
		if (text == null) {
			return;
		}
		if (text.length() == 0) {
			return;
		}
		// The bubble is sized for eight wide characters, rounded up to whole 11-pixel tiles. A
		// 12-pixel glyph gives 96 pixels and k = 9 tiles, so the bubble is (9 + 2) * 11 = 121
		// pixels wide and bubbleCenter is 60, which the caller uses to centre the text.
		int i = 8 * smallFont.stringWidth("哈");
		int k = 0;
		if (i % 11 == 0) {
			k = i / 11;
		} else {
			k = i / 11 + 1;
		}
		bubbleCenter = (k + 2) * 11 >> 1;
		// The corners are the first talk image mirrored and rotated. The top and bottom edges
		// repeat the second image k times and the sides use it rotated; the third fills two inner
		// rows, and the bottom row sits at y + 33.
		graphics.drawImage(talkImages[0], x, y, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(talkImages[0], 0, 0, talkImages[0].getWidth(), talkImages[0].getHeight(), Sprite.TRANS_MIRROR,
				x + (k + 1) * 11, y, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(talkImages[0], 0, 0, talkImages[0].getWidth(), talkImages[0].getHeight(), Sprite.TRANS_ROT270, x,
				y + 33, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(talkImages[0], 0, 0, talkImages[0].getWidth(), talkImages[0].getHeight(), Sprite.TRANS_ROT180,
				x + (k + 1) * 11, y + 33, Graphics.TOP | Graphics.LEFT);
		for (int j = 0; j < k; j++) {
			graphics.drawImage(talkImages[1], x + 11 * (j + 1), y, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(talkImages[1], 0, 0, talkImages[1].getWidth(), talkImages[1].getHeight(), Sprite.TRANS_ROT180,
					x + 11 * (j + 1), y + 33, Graphics.TOP | Graphics.LEFT);
			for (int m = 0; m < 2; m++) {
				graphics.drawImage(talkImages[2], x + 11 * (j + 1), y + (m + 1) * 11, Graphics.TOP | Graphics.LEFT);
			}
		}
		for (int n = 0; n < 2; n++) {
			graphics.drawRegion(talkImages[1], 0, 0, talkImages[1].getWidth(), talkImages[1].getHeight(), Sprite.TRANS_ROT270, x,
					y + (n + 1) * 11, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(talkImages[1], 0, 0, talkImages[1].getWidth(), talkImages[1].getHeight(), Sprite.TRANS_ROT90,
					x + (k + 1) * 11, y + (n + 1) * 11, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void updateLoading() {
		// Called once per loading frame. Each call does at most one stage and advances loadStep by
		// one, so a full load takes about 100 frames. If a stage throws, loadStep does not
		// advance, and the stage is tried again next frame.
		try {
			if (loadStep < 1) {
				loadSpriteImage(42);
				sprites[42].setSequence(0);
				if (moonImage == null) {
					moonImage = loadImage("/moon.png");
				}
				loadStep++;
				return;
			}
			// Most steps only advance the count; the real work falls on steps 0, 8, 9, 10, 11 to
			// 19, 50, 61 to 72 and 100.
			if (loadStep < 10) {
				if (loadStep == 8) {
					loadSpriteImage(43);
					loadSpriteImage(44);
				}
				if (loadStep == 9) {
					loadSpriteImage(33);
					sprites[33].setSequence(0);
				}
				loadStep++;
				return;
			}
			// gameMode 2 always gets background3; other modes pick one of three tables at random.
			// background4 sets nightTable, which makes paint skip sprite 24.
			if (loadStep == 10) {
				if (gameMode == 2) {
					if (tableImage == null) {
						tableImage = loadImage("/background3.png");
						nightTable = false;
					}
				} else {
					int index = randomInt(0, 2);
					switch (index) {
					case 0:
						if (tableImage == null) {
							tableImage = loadImage("/background3.png");
							nightTable = false;
						}
						break;
					case 1:
						if (tableImage == null) {
							tableImage = loadImage("/background4.png");
							nightTable = true;
						}
						break;
					case 2:
						if (tableImage == null) {
							tableImage = loadImage("/background5.png");
							nightTable = false;
						}
						break;
					}
				}
				loadStep++;
				return;
			}
			if (loadStep < 20) {
				// All four prop images load on the first of these steps and are kept for later
				// matches.
				if (propImages == null) {
					propImages = new Image[4];
					for (int i = 0; i < 4; i++) {
						propImages[i] = loadImage(
								new StringBuffer().append("/prop").append(i + 1).append(".png").toString());
					}
				}
				if (loadStep == 19 && masterImage == null) {
					masterImage = loadImage("/gameWord/master.png");
				}
				loadStep++;
				return;
			}
			if (loadStep < 40) {
				loadStep++;
				return;
			} else if (loadStep < 50) {
				loadStep++;
				return;
			} else if (loadStep == 50) {
				for (int i = 0; i < playerImages.length; i++) {
					if (playerImages[i] == null) {
						playerImages[i] = loadImage(
								new StringBuffer().append("/p").append(i + 1).append(".png").toString());
					}
				}
				loadStep++;
				return;
			} else if (loadStep < 60) {
				loadStep++;
				return;
			} else {
				if (loadStep >= 60 && loadStep < 90) {
					// Steps 61 to 72 load one table image each, skipping any kept from an earlier
					// match.
					if (loadStep == 61) {
						if (handImage == null) {
							handImage = loadImage("/hand.png");
						}
						loadStep++;
						return;
					} else if (loadStep == 62) {
						if (passImage == null) {
							passImage = loadImage("/pass.png");
						}
						loadStep++;
						return;
					} else if (loadStep == 63) {
						if (lordImage == null) {
							lordImage = loadImage("/lord.png");
						}
						loadStep++;
						return;
					} else if (loadStep == 64) {
						loadSpriteImage(40);
						loadStep++;
						return;
					} else if (loadStep == 65) {
						if (counterBgImage == null) {
							counterBgImage = loadImage("/counter_bg.png");
						}
						loadStep++;
						return;
					} else if (loadStep == 66) {
						if (counterNumImage == null) {
							counterNumImage = loadImage("/counter_num.png");
						}
						loadStep++;
						return;
					} else if (loadStep == 67) {
						if (topNumImage == null) {
							topNumImage = loadImage("/top_num.png");
						}
						loadStep++;
						return;
					} else if (loadStep == 68) {
						if (cardImage == null) {
							cardImage = loadImage("/card.png");
						}
						loadStep++;
						return;
					} else if (loadStep == 69) {
						if (hcardImage == null) {
							hcardImage = loadImage("/hcard.png");
						}
						loadStep++;
						return;
					} else if (loadStep == 70) {
						if (vcardImage == null) {
							vcardImage = loadImage("/vcard.png");
						}
						loadStep++;
						return;
					} else if (loadStep == 71) {
						if (callerHandImage == null) {
							callerHandImage = loadImage("/callerhand.png");
						}
						loadStep++;
						return;
					} else if (loadStep == 72) {
						if (dialogImage == null) {
							dialogImage = loadImage("/dialog.png");
						}
						loadStep++;
						return;
					} else {
						loadStep++;
						return;
					}
				} else {
					if (loadStep <= 99) {
						loadStep++;
						return;
					} else if (loadStep == 100) {
						// 加载完成，初始化牌局并进入游戏
						wrappedLines = null;
						// Step 100 resets the match state, stops any music, frees the loading
						// sprite and moon image, and enters the card table; wrappedLines is
						// cleared first so table text wraps afresh.
						gameState.bidActive = true;
						gameState.isLocked = false;
						gameState.bidTurn = -1;
						gameState.thinkFrames = 0;
						gameState.finished = false;
						gameState.attackMode = false;
						gameState.resetState();
						stopSound();
						BattleCanvas.lordSeat = 0;
						BattleCanvas.phaseFrames = 0;
						BattleCanvas.phase = 0;
						panelY = 104;
						panelX = 25;
						scrollIndex = -10;
						sprites[22].setSequence(0);
						sprites[23].setSequence(0);
						unloadSprite(42);
						moonImage = null;
						System.gc();
						setStatus((byte) 16);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void releaseImages() {
		// Drops the image of every sprite id, keeping the sprite objects, along with the card
		// table images, then asks for garbage collection; prop and portrait images stay.
		for (int i = 0; i < 47; i++) {
			unloadSprite(i);
		}
		tableImage = null;
		handImage = null;
		passImage = null;
		lordImage = null;
		counterBgImage = null;
		counterNumImage = null;
		topNumImage = null;
		cardImage = null;
		hcardImage = null;
		vcardImage = null;
		callerHandImage = null;
		System.gc();
	}

	public static void drawHelpScreen(int x, int y) {
		// Draws five lines from helpScroll, each a text line height plus 2 pixels apart and
		// starting 10 pixels below y. Down scrolls only while another line remains, which keeps
		// helpScroll at most length - 5; up stops at 0.
		if (helpLines == null) {
			helpLines = wrapText(
					"=操作说明=||上方向键/2键:|选牌|下方向键/8键:|取消选牌|左方向键/4键:|左移光标|右方向键/6键:|右移光标|中间键/5键:|出牌/过牌|9键:|直接过牌|0键:|智能提示|*键:|特技|左软键:|确定|右软键:|菜单/返回|只有剧情模式中|才能使用人物特技|当玩家身价大于|或等于角色身价时|才可选择该游戏角色|",
					150, textFont, '|');
		}
		for (int i = 0; i < 5; i++) {
			graphics.setFont(textFont);
			graphics.drawString(helpLines[i + helpScroll], x, y + i * (textFont.getHeight() + 2) + 10, 0);
		}
		if (isKeyPressed(2)) {
			if (helpScroll + 5 < helpLines.length) {
				helpScroll += 1;
			}
		} else if (isKeyPressed(1) && helpScroll > 0) {
			helpScroll -= 1;
		}
	}

	private static void drawAboutScreen(int x, int y) {
		// Works like the help view but over aboutLines. It shares helpScroll, which setStatus
		// resets when either screen is entered.
		if (aboutLines == null) {
			aboutLines = wrapText(
					"=关于软件=|游戏名称:斗地主-千金一掷|公司名称:示例游戏工作室|客服电话:000-00000000|客服邮箱:support@mail.example|",
					150, textFont, '|');
		}
		for (int i = 0; i < 5; i++) {
			graphics.setFont(textFont);
			graphics.drawString(aboutLines[i + helpScroll], 49, 165 + i * (textFont.getHeight() + 2) + 10, 0);
		}
		if (isKeyPressed(2)) {
			if (helpScroll + 5 < aboutLines.length) {
				helpScroll += 1;
			}
		} else if (isKeyPressed(1) && helpScroll > 0) {
			helpScroll -= 1;
		}
	}

	private static void resetInput() {
		// Clears every key mask, the repeat state and the queue, so nothing pressed before this
		// call can register afterwards.
		lastKeys = 0;
		newKeys = 0;
		repeatKeys = 0;
		pendingKeys = 0;
		repeatTimer = 0;
		keyState = 0;
		for (int i = 0; i < 6; i++) {
			keyQueue[i] = 0;
		}
		queueHead = 0;
		queueTail = 0;
	}

	private static boolean enqueueKey(int keys) {
		// The queue is full when advancing the tail would meet the head, for example with head 0
		// and tail 5; the new state is then dropped and false returned.
		if ((queueTail + 1) % 6 == queueHead) {
			return false;
		}
		keyQueue[queueTail] = keys;
		queueTail = (queueTail + 1) % 6;
		return true;
	}

	static boolean isKeyHeld(int keys) { // 检查某个按键是否一直被按住
		// True on every frame that any of the given bits is down in the consumed state, not just
		// the first.
		if ((lastKeys & keys) != 0) {
			return true;
		}
		return false;
	}

	static boolean hasNewKey() {
		// True when any fresh press happened this frame.
		if (newKeys != 0) {
			return true;
		}
		return false;
	}

	static boolean isKeyPressed(int keys) {
		// True only on the frame where any of the given bits first appears, so a held key reports
		// once.
		if ((newKeys & keys) != 0) {
			return true;
		}
		return false;
	}

	protected final void keyPressed(int keyCode) {
		// keyState collects every held action bit, and each change is queued as a full snapshot,
		// so paint sees combined presses.
		enqueueKey(keyState |= keyCodeToAction(keyCode));
	}

	protected final void keyReleased(int keyCode) {
		// Clears the released action's bits, queues the new snapshot and resets
		// BattleCanvas.holdFrames.
		enqueueKey(keyState &= ~keyCodeToAction(keyCode));
		BattleCanvas.holdFrames = 0;
	}

	public final void pointerPressed(int x, int y) {
		// Touches are turned into the same key events as the keypad, so screen code reads only key
		// bits. Synthetic presses get no matching release; pointerReleased clears all input
		// instead.
		pointerX = x;
		pointerY = y;
		// On status 3 and in table phase 5, any tap counts as the centre key.
		if (status == 3 || (status == 16 && BattleCanvas.phase == 5)) {
			keyPressed(-5);
			return;
		}
		// The bottom corners, 50 pixels wide from y 270, act as the left and right soft keys; the
		// per-status checks below still run after them.
		if (x > 1 && x < 50 && y > 270 && y < 320) {
			keyPressed(-6);
		} else if (x > 190 && x < 240 && y > 270 && y < 320) {
			keyPressed(-7);
		}
		int i;
		switch (status) {
		case 4:
			if (x > buttonAreas[1][0] - 20 && x < buttonAreas[1][0] + 20 && y > buttonAreas[1][1] - 30
					&& y < buttonAreas[1][1] + 30) {
				keyPressed(-5);
				return;
			}
			if (s_makeCard == 0) {
				if (x > buttonAreas[0][0] - 15 && x < buttonAreas[0][0] + 15
						&& y > buttonAreas[0][1] - 20 && y < buttonAreas[0][1] + 20) {
					keyPressed(-3);
					return;
				}
				if (x > buttonAreas[2][0] - 15 && x < buttonAreas[2][0] + 15
						&& y > buttonAreas[2][1] - 20 && y < buttonAreas[2][1] + 20) {
					keyPressed(-4);
					return;
				}
			} else {
				if (x > buttonAreas[5][0] - 15 && x < buttonAreas[5][0] + 15
						&& y > buttonAreas[5][1] - 20 && y < buttonAreas[5][1] + 20) {
					keyPressed(-3);
					return;
				}
				if (x > buttonAreas[3][0] - 15 && x < buttonAreas[3][0] + 15
						&& y > buttonAreas[3][1] - 20 && y < buttonAreas[3][1] + 20) {
					keyPressed(-4);
					return;
				}
			}
			break;
		case 6:
			// Rows are 35 pixels apart from y 50, within x 45 to 195. Choosing any row but 3
			// clears resetOn, and small boxes at x 128 to 138 and 163 to 173 on the chosen row act
			// as left and right.
			if (x > 45 && x < 195) {
				for (i = 0; i < 4; i++) {
					if (y > 50 + i * 35 && y < 78 + i * 35) {
						selectedRow = (byte) i;
						if (selectedRow != 3) {
							resetOn = false;
						}
						break;
					}
				}
			}
			if (x > 128 && x < 138 && y > 54 + selectedRow * 35 && y < 74 + selectedRow * 35) {
				keyPressed(-3);
				return;
			}
			if (x > 163 && x < 173 && y > 54 + selectedRow * 35 && y < 74 + selectedRow * 35) {
				keyPressed(-4);
			}
			break;
		case 7:
		case 8:
		case 9:
			if (x > 110 && x < 130 && y > 210 && y < 217) {
				keyPressed(-1);
				return;
			}
			if (x > 110 && x < 130 && y > 219 && y < 230) {
				keyPressed(-2);
				return;
			}
			break;
		case 10:
			if (x > handPositions[2][0] && x < handPositions[2][0] + 50 && y > handPositions[2][1]
					&& y < handPositions[2][1] + 50) {
				keyPressed(-3);
				return;
			}
			if (x > handPositions[4][0] && x < handPositions[4][0] + 50 && y > handPositions[4][1]
					&& y < handPositions[4][1] + 50) {
				keyPressed(-4);
				return;
			}
			if (x > 110 && x < 130 && y > 210 && y < 217) {
				keyPressed(-1);
				return;
			}
			if (x > 110 && x < 130 && y > 219 && y < 230) {
				keyPressed(-2);
				return;
			}
			break;
		case 16:
			switch (BattleCanvas.phase) {
			case 2:
				if (x > 55 && x < 80 && y > 165 && y < 180) {
					gameState.cursor = 0;
					keyPressed(-5);
				} else if (x > 85 && x < 110 && y > 165 && y < 180) {
					gameState.cursor = 1;
					keyPressed(-5);
				} else if (x > 115 && x < 140 && y > 165 && y < 180) {
					gameState.cursor = 2;
					keyPressed(-5);
				} else if (x > 145 && x < 170 && y > 165 && y < 180) {
					gameState.cursor = 3;
					keyPressed(-5);
				}
				break;
			case 4:
				if (gameState.currentPlayer == 0) {
					if (x > 30 && x < 70 && y > 295 && y < 315) {
						keyPressed(KEY_STAR);
					} else if (x > 75 && x < 115 && y > 295 && y < 315) {
						keyPressed(KEY_NUM0);
					} else if (x > 120 && x < 160 && y > 295 && y < 315) {
						keyPressed(KEY_POUND);
					} else if (x > 100 && x < 140 && y > 200 && y < 240) {
						keyPressed(-5);
					} else if (y >= 255 && y < 285) {
						// The hand starts at 120 - ((n + 1) / 2) * 8 - 2, and each card takes 8
						// pixels, with 10 extra for the last. With 17 cards it starts at 46: a tap
						// at x 100 hits card (100 - 46) / 8 = 6, and x 191 gives 18, clamped to
						// card 16.
						int handX = 120 - ((gameState.cardCounts[0] + 1) / 2 << 3) - 2;
						if (x >= handX && x < handX + 8 * gameState.cardCounts[0] + 10) {
							gameState.handCursor = (byte) ((x - handX) / 8);
							if (gameState.handCursor > gameState.cardCounts[0] - 1) {
								gameState.handCursor = (byte) (gameState.cardCounts[0] - 1);
							}
							// Toggling the card and marking it in dragFlags stops a drag that
							// starts here from toggling it straight back.
							gameState.selected[gameState.handCursor] ^= 1;
							gameState.actionTimer = 0;
							if (dragFlags == null) {
								dragFlags = new byte[gameState.cardCounts[0]];
							}
							dragFlags[gameState.handCursor] = 1;
						}
					}
				}
				break;
			case 6:
				// While discarding, a tap stores a card index in bidValue, and a second tap on the
				// same card confirms it.
				if (gameState.discarding) {
					int handX = 120 - ((gameState.cardCounts[0] + 1) / 2 << 3) - 2;
					if (x >= handX && x < handX + 8 * gameState.cardCounts[0] + 10) {
						byte index = (byte) ((x - handX) / 8);
						if (gameState.bidValue == index) {
							keyPressed(-5);
						} else {
							gameState.bidValue = index;
						}
					}
				} else if (x > 120 && x < 160 && y > 295 && y < 315) {
					keyPressed(KEY_POUND);
				} else if (x > 57 && x < 186 && y > 111 && y < 195) {
					// Three 43-pixel columns from x 57 and 42-pixel rows from y 111, numbered from
					// 1. A tap at (120, 150) gives 63 / 43 + 1 + (39 / 42) * 3 = 2. Tapping the
					// chosen cell confirms; otherwise sprite 4 moves to the new cell and the
					// marquee restarts.
					byte index = (byte) ((x - 77 + 20) / 43 + 1 + ((y - 131 + 20) / 42) * 3);
					if (gameState.cursorPos == index) {
						keyPressed(-5);
					} else {
						gameState.cursorPos = index;
						sprites[4].posX = 77 + 43 * ((index - 1) % 3);
						sprites[4].posY = 131 + 42 * ((index - 1) / 3);
						marqueeWidth = 0;
					}
				}
				break;
			case 7:
				// Four option rows, where a tap selects and confirms. On rows 1 to 3, taps at x
				// 125 to 140 or 163 to 178 also send a left press.
				if (x > 30 && x < 210) {
					if (y > 60 && y < 90) {
						gameState.menuCursor = 0;
						keyPressed(-5);
					} else if (y > 100 && y < 130) {
						gameState.menuCursor = 1;
						keyPressed(-5);
					} else if (y > 140 && y < 170) {
						gameState.menuCursor = 2;
						keyPressed(-5);
					} else if (y > 175 && y < 205) {
						gameState.menuCursor = 3;
						keyPressed(-5);
					}
				}
				if ((y > 100 && y < 130) || (y > 140 && y < 170) || (y > 175 && y < 205)) {
					if (x > 125 && x < 140) {
						keyPressed(-3);
					} else if (x > 163 && x < 178) {
						keyPressed(-3);
					}
				}
				break;
			case 9:
				// While targetSeat is 0, tapping the upper left picks seat 2 and the upper right
				// picks seat 1, each with the matching sprite 7 sequence.
				if (x < 120 && y < 160) {
					if (gameState.targetSeat == 0) {
						sprites[7].setSequence(1);
						gameState.targetSeat = 2;
					}
				} else if (x > 120 && y < 160 && gameState.targetSeat == 0) {
					sprites[7].setSequence(0);
					gameState.targetSeat = 1;
				}
				break;
			case 10:
				// Picks the card to swap using the same hand geometry as above; a second tap on
				// the chosen card confirms.
				if (y >= 255 && y < 285) {
					int handX = 120 - ((gameState.cardCounts[0] + 1) / 2 << 3) - 2;
					if (x >= handX && x < handX + 8 * gameState.cardCounts[0] + 10) {
						byte idx;
						if ((idx = (byte) ((x - handX) / 8)) > gameState.cardCounts[0] - 1) {
							idx = (byte) (gameState.cardCounts[0] - 1);
						}
						if (gameState.swapIndex == idx) {
							keyPressed(-5);
						} else {
							gameState.swapIndex = idx;
						}
					}
				}
				break;
			}
			break;
		}
	}

	public final void pointerReleased(int x, int y) {
		// Clearing all input here is what lifts the bits set by synthetic presses. dragFlags is
		// dropped so the next drag can toggle cards again.
		pointerY = 0;
		pointerX = 0;
		resetInput();
		if (status == 16 && BattleCanvas.phase == 4) {
			dragFlags = null;
		}
	}

	protected final void pointerDragged(int x, int y) {
		// Dragging across the hand toggles each card once per drag, skipping cards already marked
		// in dragFlags. The array is sized to the hand when the drag starts.
		if (status == 16 && BattleCanvas.phase == 4) {
			if (y >= 255 && y < 285) {
				if (gameState.currentPlayer == 0) {
					if (dragFlags == null) {
						dragFlags = new byte[gameState.cardCounts[0]];
					}
					int handX = 120 - ((gameState.cardCounts[0] + 1) / 2 << 3) - 2;
					if (x >= handX && x < handX + 8 * gameState.cardCounts[0] + 10) {
						gameState.handCursor = (byte) ((x - handX) / 8);
						if (gameState.handCursor > gameState.cardCounts[0] - 1) {
							gameState.handCursor = (byte) (gameState.cardCounts[0] - 1);
						}
						if (dragFlags[gameState.handCursor] == 0) {
							gameState.selected[gameState.handCursor] ^= 1;
							gameState.actionTimer = 0;
							dragFlags[gameState.handCursor] = 1;
						}
					}
				}
			}
		}
	}

	// 将键码转换为按键位
	private static int keyCodeToAction(int keyCode) {
		// Maps platform key codes to action bits. The negative codes are the soft and navigation
		// keys named in the comments, the positive codes beside them are handled as the same keys,
		// and anything else maps to 0 and changes no state.
		switch (keyCode) {
		case -7: // 右软键
		case 22:
			return 131072;
		case -6: // 左软键
		case 21:
			return 65536;
		case -5: // 中键
		case 20:
		case KEY_NUM5: // 5键
			return 1048576;
		case -4: // 右方向键
		case 5:
		case KEY_NUM6: // 6键
			return 8;
		case -3: // 左方向键
		case 2:
		case KEY_NUM4: // 4键
			return 4;
		case -2: // 下方向键
		case 6:
		case KEY_NUM8: // 8键
			return 2;
		case -1: // 上方向键
		case 1:
		case KEY_NUM2: // 2键
			return 1;
		case KEY_POUND: // #键
			return 32768;
		case KEY_STAR: // *键
			return 16384;
		case KEY_NUM0: // 0键
			return 16;
		case KEY_NUM1: // 1键
			return 32;
		case KEY_NUM3: // 3键
			return 128;
		case KEY_NUM7: // 7键
			return 2048;
		case KEY_NUM9: // 9键
			return 8192;
		}
		return 0;
	}

	private void loadConfigValues() {
		try {
			// An IOException stops the loop and is printed, leaving the remaining entries at their
			// earlier values.
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/cfValue"));
			for (int i = 0; i < 90; i++) {
				cfStarts[i] = stream.readShort();
				cfEnds[i] = stream.readShort();
			}
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void loadSpriteData() {
		// Resource layout: an unsigned short count, then a flag byte and a long per sprite id,
		// then per id either an int frame index for a shared sprite or an unsigned short followed
		// by the sprite's own data. Ids 28 to 31 and 44 read nothing and copy ids 27 and 43.
		try {
			spriteStream = new DataInputStream(instance.getClass().getResourceAsStream("/a"));
			spriteCount = spriteStream.readUnsignedShort();
			frameFlags = new byte[spriteCount + 5];
			AnimatedSprite.frameTicks = new long[spriteCount + 5];
			for (int i = 0; i < spriteCount + 5; i++) {
				// These copies rely on ids 27 and 43 having been read earlier in the same loop.
				if (i == 28 || i == 29 || i == 30 || i == 31) {
					frameFlags[i] = frameFlags[27];
					AnimatedSprite.frameTicks[i] = AnimatedSprite.frameTicks[27];
				} else if (i == 44) {
					frameFlags[i] = frameFlags[43];
					AnimatedSprite.frameTicks[i] = AnimatedSprite.frameTicks[43];
				} else {
					frameFlags[i] = spriteStream.readByte();
					AnimatedSprite.frameTicks[i] = spriteStream.readLong();
				}
			}
			sprites = new AnimatedSprite[spriteCount + 5];
			AnimatedSprite.frameIndices = new int[spriteCount + 5];
			for (int i = 0; i < spriteCount + 5; i++) {
				if (i == 28 || i == 29 || i == 30 || i == 31) {
					sprites[i] = new AnimatedSprite();
					sprites[i].copyFrom(sprites[27]);
					sprites[i].animType = (byte) i;
					sprites[i].resetPosition();
					AnimatedSprite.frameIndices[i] = AnimatedSprite.frameIndices[27];
				} else if (i == 44) {
					sprites[i] = new AnimatedSprite();
					sprites[i].copyFrom(sprites[43]);
					sprites[i].animType = (byte) i;
					sprites[i].resetPosition();
					AnimatedSprite.frameIndices[i] = AnimatedSprite.frameIndices[43];
				} else {
					// With the high bit set, the low seven bits name another id whose sprite
					// object is shared. That id must be lower than this one, or the entry is still
					// null when copied.
					if ((frameFlags[i] & 0x80) != 0) {
						sprites[i] = sprites[frameFlags[i] & 0x7f];
						AnimatedSprite.frameIndices[i] = spriteStream.readInt();
					} else {
						// The leading unsigned short is read and discarded, and then
						// AnimatedSprite.load reads the sprite body from the same stream.
						spriteStream.readUnsignedShort();
						AnimatedSprite sprite = new AnimatedSprite();
						sprites[i] = sprite;
						sprite.load(spriteStream);
						AnimatedSprite.frameIndices[i] = sprite.spriteId;
						sprites[i].resetPosition();
						sprites[i].animType = (byte) i;
						sprites[i].setSequence(0);
					}
				}
			}
			spriteStream.close();
			spriteStream = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void loadSpriteImage(int id) {
		try {
			// Ids that are already loaded return at once. Ids 28 to 31 take id 27's image and 44
			// takes 43's, so the source must be loaded first or they get null and retry on the
			// next call.
			if (s_images[id] != null) {
				return;
			} else if (id == 28 || id == 29 || id == 30 || id == 31) {
				s_images[id] = s_images[27];
				return;
			} else if (id == 44) {
				s_images[id] = s_images[43];
				return;
			}
			if (s_images[id] != null) {
				return;
			}
			s_images[id] = loadImage(s_imagePath[id]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void unloadSprite(int id) {
		// Clears the flip flag and drops the image but keeps the sprite object, so loadSpriteImage
		// can restore the image later.
		sprites[id].flipped = false;
		s_images[id] = null;
	}

	static byte readSignedByte(DataInputStream input) {
		// These readers pass any failure on through rethrowUnchecked, so callers need no throws
		// clause and the original exception type is kept.
		try {
			return input.readByte();
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	static int readUnsignedByte(DataInputStream input) {
		try {
			return input.readByte() & 0xff;
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	static int readUnsignedShort(DataInputStream input) {
		try {
			// Big-endian: bytes 0x01 and 0x02 give 258.
			return (input.readByte() & 0xff) << 8 | input.readByte() & 0xff;
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	static short readShort(DataInputStream input) {
		try {
			// The high byte keeps its sign, so 0xFF and 0xFE give -2.
			return (short) (input.readByte() << 8 | input.readByte() & 0xff);
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	static int readInt(DataInputStream input) {
		try {
			// Four bytes, most significant first. Each byte is masked so its sign bit cannot
			// spread into the higher positions.
			return (input.readByte() & 0xff) << 24
					| (input.readByte() & 0xff) << 16
					| (input.readByte() & 0xff) << 8
					| input.readByte() & 0xff;
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	// 从缓冲区开头写入，offset 参数不参与计算
	static int readBytes(DataInputStream stream, byte[] buffer, int offset, int length) {
		// Returns the number of bytes read, or -1 when the buffer is null, shorter than length, or
		// a read fails part way; in the last case, the bytes already read stay in the buffer.
		if (buffer == null || length > buffer.length) {
			return -1;
		}
		int i = 0;
		while (i < length) {
			try {
				buffer[i] = stream.readByte();
				i++;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return i;
	}

	private static void loadSaveData() {
		// Save layout: record 1 is the level as one ASCII digit, record 2 the score's digits
		// followed by a sign digit (1 positive, 0 negative), and record 3 the second score's
		// digits. For example, record 2 '3011' reads as 301 and '1250' as -125.
		gameState.scores[1] = 0;
		try {
			RecordStore rs = RecordStore.openRecordStore("near", true);
			if (rs.getNumRecords() > 0) {
				byte[] bytes = rs.getRecord(1);
				savedLevel = (byte) (bytes[0] - 48);
				bytes = rs.getRecord(2);
				for (int i = 0; i < bytes.length - 1; i++) {
					gameState.scores[0] = gameState.scores[0] * 10 + (bytes[i] - 48);
				}
				int flag = bytes[bytes.length - 1] - 48; // 末位为0表示负数
				if (flag == 0) {
					gameState.scores[0] = -gameState.scores[0];
				}
				bytes = rs.getRecord(3);
				for (int i = 0; i < bytes.length; i++) {
					gameState.scores[1] = gameState.scores[1] * 10 + (bytes[i] - 48);
				}
			} else {
				// A new store gets level 0, a score of 30 written as '301', and '50'. They are
				// added in that order, so they get record ids 1 to 3.
				savedLevel = 0;
				gameState.scores[0] = 30;
				byte[] bytes = Integer.toString(savedLevel).getBytes();
				rs.addRecord(bytes, 0, bytes.length);
				bytes = Integer.toString(301).getBytes();
				rs.addRecord(bytes, 0, bytes.length);
				bytes = Integer.toString(50).getBytes();
				rs.addRecord(bytes, 0, bytes.length);
			}
			rs.closeRecordStore();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void saveGameData() {
		try {
			RecordStore rs = RecordStore.openRecordStore("near", true);
			if (rs.getNumRecords() > 0) {
				byte[] bytes;
				// Encodes the score with the trailing sign digit that loadSaveData expects: 30
				// becomes '301' and -125 becomes '1250'. Nothing is written while the store has no
				// records.
				if (gameState.scores[0] >= 0) {
					bytes = Integer.toString(gameState.scores[0] * 10 + 1).getBytes();
				} else {
					bytes = Integer.toString(-gameState.scores[0] * 10).getBytes();
				}
				rs.setRecord(2, bytes, 0, bytes.length);
				// The level and second score are saved only in gameMode 0, and a second score of 0
				// or less is stored as 0.
				if (gameMode == 0) {
					bytes = Integer.toString(savedLevel).getBytes();
					rs.setRecord(1, bytes, 0, bytes.length);
					if (gameState.scores[1] <= 0) {
						bytes = Integer.toString(0).getBytes();
					} else {
						bytes = Integer.toString(gameState.scores[1]).getBytes();
					}
					rs.setRecord(3, bytes, 0, bytes.length);
				}
			}
			rs.closeRecordStore();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void playSound(byte soundIndex, int loopCount) {
		String path;
		try {
			// Vibration for index 2 happens even with sound off. Each call closes the current
			// player and builds a new one, so any music is replaced, and a loopCount of -1 repeats
			// without end.
			if (vibrateOn) {
				if (soundIndex == 2) {
					Display.getDisplay(GameMidlet.instance).vibrate(1000);
				}
			}
			if (!soundOn) {
				return;
			}
			stopSound();
			if (player == null) {
				path = new StringBuffer().append("/soundRes/").append(soundFiles[soundIndex]).toString();
				InputStream is = instance.getClass().getResourceAsStream(path);
				if (soundIndex < 7) {
					player = Manager.createPlayer(is, "audio/x-wav");
				} else {
					player = Manager.createPlayer(is, "audio/midi");
				}
				player.realize();
				player.setLoopCount(loopCount);
			}
			player.start();
			if (soundIndex != 9 && soundIndex != 10) {
				return;
			}
			lastSound = soundIndex;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void stopSound() {
		// Closing and nulling the player makes the next playSound create a fresh one.
		if (player != null) {
			player.close();
			player = null;
		}
	}

	private void playMusic(String soundName, boolean fl, int type) {
		try {
			// Opens '/' + name + '.mid' with the MIME type at soundMimes[type] and realizes it
			// without starting. If the resource is missing, player is left as it was.
			InputStream m = getClass()
					.getResourceAsStream(new StringBuffer().append("/").append(soundName).append(".mid").toString());
			if (m != null) {
				player = Manager.createPlayer(m, soundMimes[type]);
				player.realize(); // 分配资源并预取数据
				if (fl) {
					player.setLoopCount(-1); // 循环播放
				}
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void resumeSound() {
		// Errors from starting are swallowed, so a failing player leaves the game silent rather
		// than stopping it.
		try {
			if (player != null) {
				player.start();
			}
		} catch (Exception e) {
		}
	}

	private static void pauseSound() {
		// Errors from stopping are swallowed in the same way.
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
		}
	}

	private static void releaseSound() {
		// Stops, deallocates and closes the player in that order, then resets currentMusic; with
		// no player, nothing changes.
		try {
			if (player != null) {
				player.stop(); // 停止播放
				player.deallocate(); // 释放与该播放器关联的系统资源
				player.close(); // 关闭播放器
				player = null;
				currentMusic = "";
				System.gc();
			}
		} catch (Exception e) {
		}
	}

	static void resetClip() {
		graphics.setClip(0, 0, 240, 320);
	}

	// 文字自动换行，遇到'|'强制换行
	static String[] wrapText(String text, int maxWidth, Font font, char separator) {
		// Builds lines one character at a time. A character that would bring the width to maxWidth
		// or more ends the line and is retried on a fresh one; a '|' ends the line and is
		// consumed, so '||' gives an empty line. The last line is added only when a separator or
		// an overflow ends it, so callers finish their text with '|': 'ab|c|' yields 'ab' and 'c'.
		Vector lines = new Vector();
		int currentWidth = 0;
		int i = 0;
		String buffer = "";
		while (i < text.length()) {
			char ch = text.charAt(i);
			currentWidth += font.charWidth(ch);
			if (currentWidth < maxWidth && ch != '|') {
				buffer += ch;
				i++;
				continue;
			}
			if (ch == '|') {
				i++;
			}
			lines.addElement(buffer);
			currentWidth = 0;
			buffer = "";
		}
		String[] result = new String[lines.size()];
		for (i = 0; i < result.length; i++) {
			result[i] = (String) lines.elementAt(i);
		}
		System.gc();
		return result;
	}

	static int randomInt(int min, int max) {
		// Returns a value from min to max inclusive; randomInt(0, 2) gives 0, 1 or 2.
		return Math.abs(random.nextInt()) % (max - min + 1) + min;
	} // 随机整数

	public static void drawTiledBackground(int x, int y, int width, int height, Image baseImage, int transformFlags) {
		Image bg_img;
		// Without an image, a 10 by 10 fully transparent ARGB image is tiled instead. Tiles fill
		// from the top-left corner across a 240 by 284 clip, leaving the bottom strip untouched.
		if (baseImage == null) {
			int[] data = new int[100];
			for (int i = 0; i < data.length; ++i) {
				data[i] = 0;
			}
			bg_img = Image.createRGBImage(data, 10, 10, true);
		} else {
			bg_img = baseImage;
		}
		graphics.setClip(0, 0, 240, 284);
		for (int i = 0; i * bg_img.getWidth() < 240; i++) {
			for (int j = 0; j * bg_img.getHeight() < 284; j++) {
				graphics.drawImage(bg_img, i * bg_img.getWidth(), j * bg_img.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		}
		resetClip();
	}

	static void animateCardMove(int x, int y, int width, int height) {
		// aniX and aniY both at 0 means idle, so this call starts from a zero-size box at x 120,
		// halfway down the target area. Each frame grows it 18 pixels per side and height / 10 up
		// and down; aniX goes 120, 102, 84, 66, 48, 30, and the box then snaps to x 30, width 180
		// and the full height.
		if (aniX == 0 && aniY == 0) {
			aniX = 120;
			aniY = (y + height + y) >> 1;
			aniWidth = 0;
			aniHeight = 0;
			aniXStep = 18;
			aniYStep = height / 10;
			expandDone = false;
		}
		if (!expandDone) {
			aniX -= aniXStep;
			aniY -= aniYStep;
			aniWidth += aniXStep << 1;
			aniHeight += aniYStep << 1;
			if (aniX <= 30) {
				aniX = 30;
				aniY = y;
				aniWidth = 180;
				aniHeight = height;
				expandDone = true;
				return;
			}
		} else if (!collapseDone) {
			aniX += aniXStep;
			aniY += aniYStep;
			aniWidth -= aniXStep << 1;
			aniHeight -= aniYStep << 1;
			if (aniX > 120) {
				aniX = 0;
				aniY = 0;
				collapseDone = true;
			}
		}
	}

	static void drawBanner(int y, int height) {
		// While opening, the two yellow lines grow 40 pixels per frame until they span the width;
		// the black box from y 80 is then filled and the text drawn. While closing, the box
		// narrows 5 pixels per edge per frame toward its middle, then the lines retract 40 per
		// frame and bannerDone is set at 0.
		if (bannerShow && bannerX < 240) {
			bannerX += 40;
			if (bannerX >= 240) {
				tipY = 80;
				tipH = height;
				wrappedLines = null;
			}
		} else if (!bannerHide) {
			if (tipH > 10) {
				tipY += 5;
				tipH -= 10;
			} else {
				tipY = 80 + height / 2;
				tipH = 0;
				bannerX -= 40;
				if (bannerX <= 0) {
					bannerDone = true;
				}
			}
		}
		graphics.setColor(0xFFFF00);
		if (bannerHide) {
			graphics.drawLine(0, 80, bannerX, 80);
			graphics.drawLine(240 - bannerX, height + 80, 240, height + 80);
		} else {
			graphics.drawLine(240 - bannerX, tipY, 240, tipY);
			graphics.drawLine(240 - bannerX, tipY + tipH, 240, tipY + tipH);
		}
		if (bannerX >= 240) { // 黑框
			graphics.setColor(0x000000);
			graphics.fillRect(0, tipY + 1, 240, tipH - 1);
			if (tipH == height) {
				graphics.setFont(textFont);
				graphics.setColor(0xffffff);
				for (int i = 0; i < bannerLines.length; i++) {
					graphics.drawString(bannerLines[i], 5, 88 + lineHeight * i, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// After 49 calls, the show and hide flags are cleared, which starts the closing phase on
		// the next call.
		tipTimer += 1;
		if (tipTimer > 48) {
			tipTimer = 0;
			bannerHide = false;
			bannerShow = false;
		}
	}

	static void drawNumberImage(Image numberImage, int value, int x, int y, int spacing, boolean right) {
		// The image is a strip of ten equal cells for the digits 0 to 9. Digits are drawn from the
		// least significant, right to left, so the number begins at x: 305 with 7-pixel cells and
		// spacing 1 puts 3 at x, 0 at x + 8 and 5 at x + 16. Zero is drawn as a single cell.
		int digitWidth = numberImage.getWidth() / 10;
		int digitHeight = numberImage.getHeight();
		if (value == 0) {
			graphics.drawRegion(numberImage, 0, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		int length = 0;
		for (int factor = 1; value / factor > 0; factor *= 10) {
			++length;
		}
		int remaining = value;
		for (int i = 0; i < length; ++i) {
			graphics.drawRegion(numberImage, (remaining % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE,
					x + (length - 1 - i) * (digitWidth + spacing), y, Graphics.TOP | Graphics.LEFT);
			remaining /= 10;
		}
	}

	private static void drawBubble() {
		// Phase 7 clears any bubble. A bubble shows while bubbleSide is not 3 and bubbleText is
		// not empty, and it is removed after 30 frames. Its width comes from the first wrapped
		// line plus 10 pixels, and its height is lineHeight per line plus 8.
		if (BattleCanvas.phase == 7) {
			bubbleText = "";
			bubbleTimer = 0;
			bubbleLines = null;
			bubbleSide = 3;
		}
		if (!bubbleEnabled && BattleCanvas.phase != 2) {
			return;
		}
		if (bubbleSide == 3) {
			return;
		}
		if (bubbleText.equals("")) {
			return;
		}
		int bubbleX = 30;
		if (bubbleSide == 1) {
			bubbleX = 210;
		}
		graphics.setFont(textFont);
		// The appended '|' makes wrapText emit the last line.
		bubbleLines = wrapText(new StringBuffer().append(bubbleText).append('|').toString(), 120, textFont, '|');
		int maxWidth = 0;
		for (int i = 0; i < bubbleLines[0].length(); i++) {
			maxWidth += textFont.charWidth(bubbleLines[0].charAt(i));
		}
		maxWidth += 10;
		int height = lineHeight * bubbleLines.length + 8;
		if (bubbleSide == 1) {
			bubbleX -= maxWidth;
		}
		graphics.setColor(0xF8F0BA);
		graphics.fillRoundRect(bubbleX, 60, maxWidth, height, 20, 20);
		graphics.setColor(0xFDD463);
		graphics.drawRoundRect(bubbleX - 1, 59, maxWidth + 1, height + 1, 20, 20);
		graphics.setColor(0x000000);
		graphics.drawRoundRect(bubbleX - 2, 58, maxWidth + 3, height + 3, 20, 20);
		// After the rounded fill and two outlines, the corner image is placed at each corner,
		// mirrored or rotated to fit.
		graphics.drawImage(dialogImage, bubbleX - 2, 58, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(dialogImage, 0, 0, dialogImage.getWidth(), dialogImage.getHeight(), Sprite.TRANS_MIRROR,
				bubbleX + maxWidth + 2, 58, Graphics.TOP | Graphics.RIGHT);
		graphics.drawRegion(dialogImage, 0, 0, dialogImage.getWidth(), dialogImage.getHeight(), Sprite.TRANS_ROT180,
				bubbleX + maxWidth + 2, 60 + height + 2, Graphics.BOTTOM | Graphics.RIGHT);
		graphics.drawRegion(dialogImage, 0, 0, dialogImage.getWidth(), dialogImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, bubbleX - 2,
				60 + height + 2, Graphics.BOTTOM | Graphics.LEFT);
		graphics.setColor(0x532617);
		for (int i = 0; i < bubbleLines.length; i++) {
			graphics.drawString(bubbleLines[i], bubbleX + 5, 65 + lineHeight * i, Graphics.TOP | Graphics.LEFT);
		}
		bubbleTimer += 1;
		if (bubbleTimer >= 30) {
			bubbleText = "";
			bubbleTimer = 0;
			bubbleLines = null;
			bubbleSide = 3;
			System.gc();
		}
	}

	static void drawTransition(boolean reset) {
		// Draws 32 black stripes, each 10 pixels tall, which sweep across as stripeX advances 40
		// per call. The first 16 are offset 5 pixels per row and the rest mirror that, giving a
		// chevron edge; odd rows are flipped to -(x + 80), so they move the other way.
		if (reset) {
			// With reset, the sweep starts at -400 and ends once stripeX passes -40, on the tenth
			// call. Without reset, it ends after stripeX passes 280.
			if (stripeX >= 0) {
				stripeX = -400;
			}
		}
		graphics.setColor(0x000000);
		for (int i = 0; i < 32; i++) {
			int baseX = stripeX;
			if (i < 16) {
				baseX = baseX + i * 5;
			} else {
				baseX = baseX + 5 * (32 - i);
			}
			if (i % 2 == 1) {
				baseX = -(baseX + 80);
			}
			graphics.fillRect(baseX, i * 10, 320, 10);
		}
		stripeX += 40;
		if (reset && stripeX > -40 || stripeX > 280) {
			transitionDone = true;
		}
	}

	private static Image loadImage(String path) {
		// Returns null instead of throwing when the image cannot be created, printing the path;
		// drawing code that can run before loading checks for null.
		Image img = null;
		try {
			img = Image.createImage(path);
		} catch (Exception e) {
			System.out.println("----->" + path + "--->" + "Exception");
		}
		return img;
	}

	private void drawCardScript(Graphics g) {// 开场Logo动画
		// For each of the three columns, reads the kind at 2i and the value at 2i + 1. Kind -1
		// skips the column, and kind 5 draws logo51, introLogos[5] or logo52 by matching the value
		// against cardTypes. Other kinds draw introLogos[kind] offset by the value below
		// cardStartY + 83, and kinds 3 and 4 also move to cardStartX[0] or [2]. Row 24's left
		// column, for example, draws introLogos[3] at x 48, y 16 + 80 + 83 = 179.
		g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
		g.setColor(0x000000);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		g.drawImage(introBg, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
		for (int i = 0; i < 3; i++) {
			if (cardScript[scriptStep][i << 1] == -1) {
				continue;
			}
			int x = cardStartX[i];
			if (cardScript[scriptStep][i << 1] == 3) {
				x = cardStartX[0];
			} else if (cardScript[scriptStep][i << 1] == 4) {
				x = cardStartX[2];
			}
			if (cardScript[scriptStep][i << 1] == 5) {
				// Kind-5 logos in columns 1 and 2 are shifted one pixel left.
				int offsetX = 0;
				switch (i) {
				case 0:
					offsetX = 0;
					break;
				case 1:
					offsetX = -1;
					break;
				case 2:
					offsetX = -1;
					break;
				}
				if (cardScript[scriptStep][(i << 1) + 1] == cardTypes[0]) {
					g.drawImage(logo51Image, x + offsetX, cardStartY + 55, Graphics.TOP | Graphics.HCENTER);
				} else if (cardScript[scriptStep][(i << 1) + 1] == cardTypes[1]) {
					g.drawImage(introLogos[cardScript[scriptStep][i << 1]], x, cardStartY + 28 + 55, Graphics.VCENTER | Graphics.HCENTER);
				} else if (cardScript[scriptStep][(i << 1) + 1] == cardTypes[2]) {
					g.drawImage(logo52Image, x + offsetX, cardStartY + 55, Graphics.TOP | Graphics.HCENTER);
				}
			} else {
				g.drawImage(introLogos[cardScript[scriptStep][i << 1]], x, cardScript[scriptStep][(i << 1) + 1]
						+ cardStartY + 28 + 55, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

	private static void openHomepage() {
		// Asks the platform to open a fixed web address; a ConnectionNotFoundException is printed
		// and ignored, and the callers quit right after.
		try {
			GameMidlet.instance.platformRequest("http://games.example/go/more");
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}
}
