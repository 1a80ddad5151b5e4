/*
 * Runs one round of the three-seat card game as a per-frame state machine: paint() is called each
 * frame, draws the table, then dispatches on the static phase to the entrance, bidding, play,
 * result banner, pause menu, props panel and their sub-steps. Cards are bytes 0..53 that rank()
 * maps onto 15 rank slots, and the rule code works on 15-slot count arrays: counts() builds them,
 * analyse() classifies them as {type, main rank, card count, run count}, beats() compares two
 * results, and choose() and find() search a hand for a playable group. Seat 0 is the player; seats
 * 1 and 2 act through choose() after a short think delay. Phase changes go through setState(),
 * which zeroes the frame counters, except the returns from the menu and the props panel, which
 * assign phase directly.
 */
package game_Package;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 牌局：入场发牌、叫分、出牌、结算，以及牌局中的暂停菜单和道具
public final class BattleCanvas {
	/**
	 * Values used by paint(): 0 entrance, 2 bidding, 4 play, 5 result banner, 6 props panel, 7
	 * pause menu, 8 settings, 9 opponent pick, 10 swap card pick, 11 closing animation before the
	 * next round, 13 help, 14 prop animation, 15 exit transition.
	 */
	static byte phase; // 牌局阶段
	/**
	 * Counts up only in phases 6, 7, 8 and 13, where paint() tiles a gray layer over the table;
	 * every other phase zeroes it.
	 */
	static int fadeTick; // 面板遮罩帧数，大于0时隐藏分数
	static int lastHandType; // 上一手牌的牌型
	static int lordSeat; // 结算后地主的座位
	static int roundScore; // 玩家本局得分
	static int phaseFrames; // 入场和叫分的帧计数
	static int animStep; // 结算和选对手的帧计数
	static int animFrame; // 暂停菜单帧计数
	static int holdFrames; // 按住方向键的帧数
	private static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, ZERO = 16, NINE = 8192,
			POUND = 32768, LSOFT = 65536, RSOFT = 131072, FIRE = 1048576; // 按键位
	/**
	 * The displayed counter is (TURN_FRAMES - actionTimer) / 12, so it runs from 20 down to 0.
	 */
	private static final int TURN_FRAMES = 240; // 玩家出牌限时（帧）
	private static final String[] RANKS = { "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2", "小",
			"大" };
	private static final String[] BIDS = { "不叫", "1分", "2分", "3分" };
	private static final String[] MENU_TEXT = { "继续游戏", "游戏设置", "游戏帮助", "返回主菜单" };
	private static final String[] PROP_NAMES = { "换牌", "看牌", "弃牌", "加时" };
	private static final String[] PROP_INFO = { "换牌：选一个对手，用你的一张牌换他的一张牌", "看牌：选一个对手，看他的手牌",
			"弃牌：选一张手牌扔掉", "加时：出牌倒计时重新开始" };
	LandlordCanvas canvas;
	int[] scores = new int[2]; // 0 身价，1 存档数值
	/**
	 * Capacity 20 fits the 17 dealt cards plus the 3 bottom cards the landlord takes.
	 */
	byte[][] hands = new byte[3][20]; // 三家手牌，从大到小
	int[] cardCounts = new int[3]; // 三家手牌数
	byte[] bottomCards = new byte[3]; // 底牌
	/**
	 * Indices follow the positions in hands[0], so each place that reorders or shrinks that hand
	 * clears this array.
	 */
	byte[] selected = new byte[20]; // 玩家选中的牌
	private byte[][] shown = new byte[3][20]; // 各家刚出的牌
	private int[] shownCounts = new int[3]; // 刚出的张数，-1为不要
	int[] bids = new int[3]; // 各家叫分，-1未叫
	int landlord = -1; // 地主座位
	int cursor; // 玩家叫分按钮
	int bidTurn; // 叫分的座位
	/**
	 * The discard picker is reachable only from the props panel during play, after takeBottom()
	 * has ended bidding, so the two uses never overlap.
	 */
	int bidValue; // 最高叫分；弃牌时为选中的牌
	boolean bidActive; // 正在叫分
	private int bidder; // 最高叫分的座位
	private int bidPasses; // 叫分后连续不叫数
	private int bidTurns; // 已叫次数
	int currentPlayer; // 出牌的座位
	boolean attackMode; // 首出，无牌可压
	byte handCursor; // 玩家手牌光标
	int actionTimer; // 玩家出牌倒计时（帧）
	boolean isLocked; // 别家出牌时锁住输入
	int thinkFrames; // 对手思考帧数
	int lastSeat; // 桌上牌的座位
	int[] lastHand = new int[4]; // 桌上牌：牌型、主牌、张数、连数
	private int passCount; // 出牌后连续不要数
	int stake; // 本局分数
	boolean finished; // 本局结束
	byte cursorPos; // 道具面板格子1..9
	boolean discarding; // 弃牌：正在选牌
	/**
	 * 0 means no opponent has been picked yet.
	 */
	int targetSeat; // 选中的对手：2左，1右
	byte swapIndex; // 换牌：选中的牌
	int delay; // 道具生效帧数
	int menuCursor; // 暂停菜单选项
	private int propKind; // 使用中的道具
	boolean[] propUsed = new boolean[4]; // 本局已用的道具
	private byte resumePhase; // 打开菜单前的阶段
	private String message; // 提示文字
	private int messageTimer;

	public BattleCanvas(LandlordCanvas canvas) {
		this.canvas = canvas;
	}

	// 进入一个阶段，帧计数清零
	void setState(byte state) {
		phase = state;
		phaseFrames = 0;
		animStep = 0;
		animFrame = 0;
		thinkFrames = 0;
	}

	// 清除一局，回到入场
	void resetState() {
		for (int i = 0; i < 3; i++) {
			cardCounts[i] = 0;
			shownCounts[i] = 0;
			bids[i] = -1;
		}
		clearSelection();
		landlord = -1;
		handCursor = 0;
		cursor = 0;
		bidValue = 0;
		bidTurn = -1;
		bidActive = true;
		currentPlayer = 0;
		attackMode = false;
		lastHand = new int[4];
		lastHandType = 0;
		stake = 0;
		actionTimer = 0;
		isLocked = false;
		finished = false;
		discarding = false;
		targetSeat = 0;
		delay = 0;
		messageTimer = 0;
		propUsed = new boolean[4];
		LandlordCanvas.loadSpriteImage(3); // 道具动画、道具框、选对手的箭头
		LandlordCanvas.loadSpriteImage(4);
		LandlordCanvas.loadSpriteImage(7);
		placeTenant(22, 260, 80);
		placeTenant(23, 340, 105);
		setState((byte) 0);
	}

	private static void placeTenant(int id, int x, int y) {
		AnimatedSprite s = LandlordCanvas.sprites[id];
		s.posX = x;
		s.posY = y;
		s.flipped = false;
	}

	/**
	 * fadeTick is updated before anything is drawn, so the gray layer covers the table but not the
	 * panel the phase draws afterwards. The player message is drawn last, on top of everything,
	 * and counts down its 20 frames.
	 */
	void paint() {
		if (phase == 6 || phase == 7 || phase == 8 || phase == 13) {
			fadeTick++;
		} else {
			fadeTick = 0;
		}
		Graphics g = LandlordCanvas.graphics;
		drawTable(g);
		if (fadeTick > 0) {
			LandlordCanvas.drawTiledBackground(0, 0, 240, 320, LandlordCanvas.grayImage, 0);
		}
		switch (phase) {
		case 0:
			phaseFrames++;
			// & rather than && steps or draws both sprites every frame; with short-circuit
			// evaluation the second sprite would not be drawn at all while the first is still
			// walking, because drawTable() skips both in phase 0.
			if (walk(22, 200) & walk(23, 40)) {
				deal();
				setState((byte) 2);
			}
			break;
		case 2:
			phaseFrames++;
			updateBid(g);
			break;
		case 4:
			updatePlay(g);
			break;
		case 5:
			animStep++;
			LandlordCanvas.drawBanner(80, LandlordCanvas.lineHeight * 3 + 10);
			// Key presses in the first 20 frames are ignored, so the result banner stays up for at
			// least that long.
			if (animStep > 20 && LandlordCanvas.hasNewKey()) {
				setState((byte) 11);
			}
			break;
		case 6:
			updateProps(g);
			break;
		case 7:
			updateMenu(g);
			break;
		case 8:
			LandlordCanvas.updateSettings();
			break;
		case 9:
			updatePickSeat(g);
			break;
		case 10:
			drawText(g, "选择要换出的牌", 120, 200, 0xFFFF00);
			updatePickCard(g);
			break;
		case 11:
			animStep++;
			LandlordCanvas.updateSprite(22);
			LandlordCanvas.updateSprite(23);
			// After 30 frames resetState() rebuilds the round, and phase 0 then deals a new hand.
			if (animStep > 30) {
				resetState();
			}
			break;
		case 13:
			LandlordCanvas.drawHelpScreen(49, 60);
			drawSoftKeys(g, null, "返回");
			if (key(RSOFT)) {
				setState((byte) 7);
			}
			break;
		case 14:
			LandlordCanvas.updateSprite(3);
			if (propKind == 2) {
				// Any targetSeat other than 2 is read as seat 1.
				int seat = targetSeat == 2 ? 2 : 1;
				drawCards(g, hands[seat], cardCounts[seat], 120 - cardCounts[seat] * 6 - 3, 150, 12);
			}
			if (delay > 0) {
				delay--;
				// A key press cuts the wait short. Either way, delay ends at 0 and sprite 3
				// switches to sequence 3, so this block runs once.
				if (delay == 0 || LandlordCanvas.hasNewKey()) {
					delay = 0;
					LandlordCanvas.sprites[3].startSequence(3);
				}
			}
			break;
		case 15:
			// The flag is cleared before saving, so the next transition starts from false.
			LandlordCanvas.drawTransition(true);
			if (LandlordCanvas.transitionDone) {
				LandlordCanvas.transitionDone = false;
				LandlordCanvas.saveGameData();
				canvas.setStatus((byte) 4);
			}
			break;
		}
		if (messageTimer > 0) {
			messageTimer--;
			drawText(g, message, 120, 180, 0xFFFF00);
		}
	}

	// 佃户走到座位，到了返回true
	private static boolean walk(int id, int seatX) {
		AnimatedSprite s = LandlordCanvas.sprites[id];
		if (s.posX > seatX && phaseFrames < 140) {
			s.update();
			return false;
		}
		s.drawFrame(0, s.posX, s.posY, s.flipped, false);
		return true;
	}

	// 洗牌，每家17张，留3张底牌
	void deal() {
		byte[] deck = new byte[54];
		for (int i = 0; i < 54; i++) {
			deck[i] = (byte) i;
		}
		for (int i = 53; i > 0; i--) {
			int j = LandlordCanvas.randomInt(0, i);
			byte t = deck[i];
			deck[i] = deck[j];
			deck[j] = t;
		}
		for (int s = 0; s < 3; s++) {
			System.arraycopy(deck, s * 17, hands[s], 0, 17);
			cardCounts[s] = 17;
			sortHand(hands[s], 17);
			bids[s] = -1;
			shownCounts[s] = 0;
		}
		System.arraycopy(deck, 51, bottomCards, 0, 3);
		sortHand(bottomCards, 3);
		clearSelection();
		handCursor = 0;
		bidTurn = LandlordCanvas.randomInt(0, 2);
		bidValue = 0;
		bidPasses = 0;
		bidTurns = 0;
		bidActive = true;
		cursor = 0;
		thinkFrames = 0;
		LandlordCanvas.playSound((byte) 5, 1);
	}

	/**
	 * One bidding frame. Seats that already passed are skipped at once, AI seats bid after 10
	 * frames, and the player chooses among four buttons; every route ends in bid(), which moves
	 * bidTurn on.
	 */
	private void updateBid(Graphics g) {
		LandlordCanvas.updateSprite(26);
		drawHand(g, false);
		for (int s = 0; s < 3; s++) {
			if (bids[s] >= 0) {
				drawText(g, BIDS[bids[s]], s == 0 ? 120 : s == 1 ? 200 : 40, s == 0 ? 220 : s == 1 ? 120 : 145,
						0xFFFFFF);
			}
		}
		drawSoftKeys(g, bidTurn == 0 ? "确定" : null, "菜单");
		if (key(RSOFT)) {
			openMenu();
			return;
		}
		// The forced pass still counts as a turn and a pass in bid(). No bubble is shown for it,
		// because bid() speaks only for seats whose stored bid was not 0.
		if (bids[bidTurn] == 0) { // 已经不叫的人不能再叫
			bid(bidTurn, 0);
			return;
		}
		if (bidTurn != 0) {
			if (++thinkFrames > 10) {
				int want = bidStrength(hands[bidTurn], cardCounts[bidTurn]);
				// An AI bids its estimate only when it tops the standing bid, and passes
				// otherwise; for example, an estimate of 2 against a standing 2 gives a pass.
				bid(bidTurn, want > bidValue ? want : 0);
			}
			return;
		}
		g.setFont(LandlordCanvas.textFont);
		for (int i = 0; i < 4; i++) {
			// Gray buttons are illegal; a press on one shows a message instead of bidding.
			boolean legal = i == 0 || i > bidValue;
			if (i == cursor) {
				g.setColor(0xFFFF00);
				g.drawRect(54 + i * 30, 164, 26, 17);
			}
			g.setColor(legal ? 0xFFFFFF : 0x808080);
			g.drawString(BIDS[i], 67 + i * 30, 166, Graphics.TOP | Graphics.HCENTER);
		}
		if (key(LEFT) && cursor > 0) {
			cursor--;
		}
		if (key(RIGHT) && cursor < 3) {
			cursor++;
		}
		if (key(FIRE) || key(LSOFT)) {
			if (cursor == 0 || cursor > bidValue) {
				bid(0, cursor);
			} else {
				say(0, "要比" + bidValue + "分高");
			}
		}
	}

	// 叫分：3分或叫后两家不叫结束，都不叫重新发牌
	void bid(int seat, int value) {
		// Seat 0's choice needs no bubble, because its own buttons show it.
		if (seat != 0 && bids[seat] != 0) {
			say(seat, BIDS[value]);
		}
		bids[seat] = value;
		bidTurns++;
		if (value > 0) {
			bidValue = value;
			bidder = seat;
			bidPasses = 0;
		} else {
			bidPasses++;
		}
		// && binds tighter than ||, so this reads: a 3, or a standing bid followed by at least two
		// passes.
		if (value == 3 || bidValue > 0 && bidPasses >= 2) {
			takeBottom(bidder);
		} else if (bidValue == 0 && bidTurns >= 3) {
			say(1, "都不叫，重新发牌");
			deal();
		} else {
			bidTurn = (seat + 1) % 3;
			thinkFrames = 0;
			cursor = 0;
		}
	}

	// 按大小王、2和炸弹估计叫分
	static int bidStrength(byte[] hand, int n) {
		int[] c = counts(hand, n);
		int s = c[14] * 4 + c[13] * 3 + c[12] * 2;
		for (int r = 0; r < 13; r++) {
			if (c[r] == 4) {
				s += 4;
			}
		}
		return s >= 8 ? 3 : s >= 6 ? 2 : s >= 4 ? 1 : 0;
	}

	// 地主拿底牌，首先出牌
	private void takeBottom(int seat) {
		landlord = seat;
		System.arraycopy(bottomCards, 0, hands[seat], cardCounts[seat], 3);
		cardCounts[seat] += 3;
		sortHand(hands[seat], cardCounts[seat]);
		stake = bidValue;
		bidActive = false;
		lastSeat = seat;
		lastHand = new int[4];
		passCount = 0;
		for (int i = 0; i < 3; i++) {
			shownCounts[i] = 0;
		}
		clearSelection();
		handCursor = 0;
		setState((byte) 4);
		currentPlayer = seat;
		attackMode = true;
		actionTimer = 0;
	}

	/**
	 * While an AI seat is on turn, player input is locked and the AI acts after 10 frames. On the
	 * player's turn, keys move the cursor, mark or unmark cards, ask for a hint, open the props
	 * panel, pass or play, and the turn timer runs.
	 */
	private void updatePlay(Graphics g) {
		if (key(RSOFT)) {
			openMenu();
			return;
		}
		if (currentPlayer != 0) {
			isLocked = true;
			drawSoftKeys(g, null, "菜单");
			if (++thinkFrames > 10) {
				aiTurn(currentPlayer);
			}
			return;
		}
		isLocked = false;
		drawSoftKeys(g, "出牌", "菜单");
		drawButton(g, "出牌", 100, 200, 40, 40);
		drawButton(g, "提示", 75, 295, 40, 20);
		drawButton(g, "道具", 120, 295, 40, 20);
		// For example, the counter shows 20 at the start of the turn, 10 at frame 120, and 0 from
		// frame 229 on.
		int left = (TURN_FRAMES - actionTimer) / 12;
		g.drawImage(LandlordCanvas.counterBgImage, 160, 205, Graphics.TOP | Graphics.LEFT);
		LandlordCanvas.drawNumberImage(LandlordCanvas.counterNumImage, left, 165, 211, 1, true);
		drawText(g, String.valueOf(left), 210, 209, 0xFFFFFF);
		int n = cardCounts[0];
		// A fresh press moves the cursor at once. A held key raises holdFrames each frame and
		// moves the cursor only once holdFrames is above 3.
		if ((key(LEFT) || LandlordCanvas.isKeyHeld(LEFT) && ++holdFrames > 3) && handCursor > 0) {
			handCursor--;
		}
		if ((key(RIGHT) || LandlordCanvas.isKeyHeld(RIGHT) && ++holdFrames > 3) && handCursor < n - 1) {
			handCursor++;
		}
		// Marking or unmarking a card restarts the turn timer.
		if (key(UP)) {
			selected[handCursor] = 1;
			actionTimer = 0;
		}
		if (key(DOWN)) {
			selected[handCursor] = 0;
			actionTimer = 0;
		}
		if (key(ZERO)) {
			hint();
		}
		if (key(POUND)) {
			cursorPos = 1;
			discarding = false;
			placeFrame();
			setState((byte) 6);
			return;
		}
		// A leading player may not pass, so NINE does nothing then.
		if (key(NINE)) {
			if (!attackMode) {
				pass(0);
			}
		} else if (key(FIRE) || key(LSOFT)) {
			if (selectedCount() > 0) {
				playSelected();
			} else if (!attackMode) {
				pass(0);
			}
		} else if (++actionTimer >= TURN_FRAMES) {
			if (attackMode) {
				hint();
				playSelected();
			} else {
				pass(0);
			}
		}
	}

	// 出选中的牌，不合规则或压不过则不出
	boolean playSelected() {
		byte[] cards = new byte[20];
		int k = 0;
		for (int i = 0; i < cardCounts[0]; i++) {
			if (selected[i] != 0) {
				cards[k++] = hands[0][i];
			}
		}
		int[] info = analyse(counts(cards, k));
		if (!beats(info, attackMode ? new int[4] : lastHand)) {
			// Type 0 means the cards form no valid hand. Any other type means the hand is valid
			// but does not beat the table.
			say(0, info[0] == 0 ? "不符合出牌规则" : "压不过桌上的牌");
			return false;
		}
		play(0, cards, k, info);
		return true;
	}

	/**
	 * choose() answers in rank counts, so cards are taken from the front of the hand until each
	 * rank's count is used up. The hand is sorted high to low, so within a rank the larger bytes
	 * are taken first. A null answer means pass.
	 */
	private void aiTurn(int seat) {
		int[] take = choose(seat);
		if (take == null) {
			pass(seat);
			return;
		}
		byte[] cards = new byte[20];
		int k = 0;
		for (int i = 0; i < cardCounts[seat]; i++) {
			int r = rank(hands[seat][i]);
			if (take[r] > 0) {
				take[r]--;
				cards[k++] = hands[seat][i];
			}
		}
		play(seat, cards, k, analyse(counts(cards, k)));
	}

	/**
	 * Each card byte occurs once in the deck, so byte equality is enough to remove the played
	 * cards. They go onto the table and become the hand to beat. A bomb (7) or rocket (8) doubles
	 * the stake; for example, stake 2 with one bomb becomes 4. An emptied hand ends the round with
	 * this seat as winner before the turn can move on.
	 */
	private void play(int seat, byte[] cards, int k, int[] info) {
		int n = 0;
		for (int i = 0; i < cardCounts[seat]; i++) { // 从手牌中拿走
			boolean out = false;
			for (int j = 0; j < k; j++) {
				out |= hands[seat][i] == cards[j];
			}
			if (!out) {
				hands[seat][n++] = hands[seat][i];
			}
		}
		cardCounts[seat] = n;
		System.arraycopy(cards, 0, shown[seat], 0, k);
		shownCounts[seat] = k;
		lastSeat = seat;
		lastHand = info;
		lastHandType = info[0];
		passCount = 0;
		if (info[0] == 7 || info[0] == 8) {
			stake *= 2;
			LandlordCanvas.endPending = true;
			LandlordCanvas.playSound((byte) 2, 1);
		} else {
			LandlordCanvas.playSound((byte) (info[0] == 10 ? 1 : 0), 1);
		}
		clearSelection();
		if (n == 0) {
			endRound(seat);
			return;
		}
		next(seat);
	}

	/**
	 * -1 in shownCounts makes drawTable() show the pass marker for this seat until next() clears
	 * it on the seat's following turn.
	 */
	void pass(int seat) {
		shownCounts[seat] = -1;
		if (seat != 0) {
			say(seat, "不要");
		}
		LandlordCanvas.playSound((byte) 3, 1);
		clearSelection();
		passCount++;
		next(seat);
	}

	// 轮到下家，两家不要则由出牌的人重新首出
	private void next(int seat) {
		currentPlayer = (seat + 1) % 3;
		attackMode = passCount >= 2;
		if (attackMode) {
			lastHand = new int[4];
		}
		// Clears the new player's previous cards from the table as its turn starts.
		shownCounts[currentPlayer] = 0;
		thinkFrames = 0;
		actionTimer = 0;
		// Keeps the cursor inside the player's hand after it has shrunk.
		if (handCursor > cardCounts[0] - 1) {
			handCursor = (byte) (cardCounts[0] - 1);
		}
	}

	// 结算：地主赢得2倍分数，输了赔2倍，农民各得失1倍
	void endRound(int winner) {
		boolean lordWins = winner == landlord;
		int change;
		if (landlord == 0) {
			change = lordWins ? 2 * stake : -2 * stake;
		} else {
			change = lordWins ? -stake : stake;
		}
		roundScore = change;
		lordSeat = landlord;
		scores[0] += change;
		LandlordCanvas.saveGameData();
		finished = true;
		LandlordCanvas.bannerLines = new String[] { lordWins ? "地主胜利" : "农民胜利",
				"本局得分：" + (change > 0 ? "+" : "") + change, "身价：" + scores[0] };
		LandlordCanvas.bannerShow = true;
		LandlordCanvas.bannerHide = true;
		LandlordCanvas.bannerDone = false;
		LandlordCanvas.bannerX = 0;
		LandlordCanvas.tipTimer = 0;
		LandlordCanvas.playSound((byte) (change > 0 ? 7 : 8), 1);
		setState((byte) 5);
	}

	// 从CardHandAnalyzer整理出的牌组中选：首出出最小的一组，跟牌出同型最小能压过的，必要时炸
	int[] choose(int seat) {
		int n = cardCounts[seat];
		int[] cnt = counts(hands[seat], n);
		CardHandAnalyzer a = new CardHandAnalyzer();
		a.distributeCards(hands[seat], n);
		a.arrangeMelds();
		Vector melds = melds(a, cnt);
		int[] best = null;
		if (attackMode) {
			// Pass 0 admits only groups that are not bombs or the rocket. Pass 1 admits only
			// those, and it runs only if pass 0 found nothing.
			for (int pass = 0; pass < 2 && best == null; pass++) { // 先不用炸弹
				for (int i = 0; i < melds.size(); i++) {
					int[] t = (int[]) melds.elementAt(i);
					int type = analyse(t)[0];
					if ((type == 7 || type == 8) == (pass == 1) && (best == null || low(t) < low(best)
							|| low(t) == low(best) && size(t) > size(best))) {
						best = t;
					}
				}
			}
			// A lone triple picks up a kicker. The last entry of singleCards adds one card; if
			// that list is empty, the last entry of pairCards adds two.
			if (best != null && analyse(best)[0] == 3) { // 三张带一张单牌或一对
				Vector kick = a.singleCards.size() > 0 ? a.singleCards : a.pairCards;
				if (kick.size() > 0) {
					int r = ((Integer) kick.lastElement()).intValue();
					best[r] += kick == a.singleCards ? 1 : 2;
				}
			}
			return best;
		}
		// A farmer never beats its partner: when neither the table's owner nor this seat is the
		// landlord, the answer is pass. This also leaves the player's hint empty in that case.
		if (lastSeat != landlord && seat != landlord) { // 不压同伴
			return null;
		}
		for (int i = 0; i < melds.size(); i++) {
			int[] t = (int[]) melds.elementAt(i);
			int[] info = analyse(t);
			// Keeps the beating group with the smallest main rank.
			if (info[0] == lastHand[0] && beats(info, lastHand) && (best == null || info[1] < analyse(best)[1])) {
				best = t;
			}
		}
		if (best == null) {
			best = find(cnt, lastHand[0], lastHand[1], lastHand[2], lastHand[3]);
		}
		// Bombs are used only when the table is not a rocket and either hand has at most 4 cards
		// or the landlord owns the table. Against a table bomb the new bomb must have a higher
		// rank; against anything else, main -1 lets every rank qualify.
		if (best == null && lastHand[0] != 8 && (n <= 4 || cardCounts[lastSeat] <= 4 || lastSeat == landlord)) {
			best = find(cnt, 7, lastHand[0] == 7 ? lastHand[1] : -1, 4, 0);
			if (best == null && cnt[13] == 1 && cnt[14] == 1) {
				best = new int[15];
				best[13] = best[14] = 1;
			}
		}
		return best;
	}

	// 提示：选中搜索给出的牌
	void hint() {
		int[] take = choose(0);
		clearSelection();
		actionTimer = 0;
		if (take == null) {
			return;
		}
		for (int i = 0; i < cardCounts[0]; i++) {
			int r = rank(hands[0][i]);
			if (take[r] > 0) {
				take[r]--;
				selected[i] = 1;
			}
		}
	}

	// 整理后的各组牌，按点数记张数
	private static Vector melds(CardHandAnalyzer a, int[] cnt) {
		Vector v = new Vector();
		addMelds(v, cnt, a.singleCards, 1, 1);
		addMelds(v, cnt, a.pairCards, 2, 1);
		addMelds(v, cnt, a.tripleCards, 3, 1);
		addMelds(v, cnt, a.quintRuns, 1, 5);
		addMelds(v, cnt, a.tripleRuns, 2, 3);
		addMelds(v, cnt, a.pairRuns, 3, 2);
		addMelds(v, cnt, a.quadCards, 4, 1);
		if (a.specialCards.size() == 2) {
			int[] t = new int[15];
			t[13] = t[14] = 1;
			v.addElement(t);
		} else {
			addMelds(v, cnt, a.specialCards, 1, 1);
		}
		return v;
	}

	/**
	 * Each entry is the top rank of a run of `run` ranks going down, each needing `width` cards.
	 * Entries of 52 or more are shifted by 39, as rank() does for card bytes. A group is kept only
	 * if it stays at or above rank 0 and the hand still has enough cards of every rank; for
	 * example, a top of 2 with run 5 is dropped.
	 */
	private static void addMelds(Vector v, int[] cnt, Vector ranks, int width, int run) {
		for (int i = 0; i < ranks.size(); i++) {
			int r = ((Integer) ranks.elementAt(i)).intValue();
			if (r >= 52) {
				r -= 39;
			}
			int[] t = new int[15];
			boolean ok = r - run + 1 >= 0;
			for (int j = 0; j < run && ok; j++) {
				t[r - j] = width;
				ok = cnt[r - j] >= width;
			}
			if (ok) {
				v.addElement(t);
			}
		}
	}

	// 在手牌中找同型同张数、主牌比main大的最小一手，不拆炸弹
	static int[] find(int[] cnt, int type, int main, int len, int k) {
		for (int r = main + 1; r < 15; r++) {
			int[] t = new int[15];
			int width = type == 1 || type == 6 ? 1 : type == 2 || type == 9 ? 2 : type == 7 || type == 11 ? 4 : 3;
			int run = type == 6 || type == 9 ? len / width : type == 10 ? k : 1;
			int kickSize = type == 4 || type == 11 && len == 6 ? 1 : type == 5 || type == 11 ? 2
					: type == 10 ? (len - 3 * k) / k : 0;
			int kicks = type == 11 ? 2 : type == 10 ? k : 1;
			// A run's top may not go above rank 11, groups wider than one card may not use ranks
			// 13 and 14, and type 8 is never searched here.
			boolean ok = type != 8 && (run == 1 || r <= 11) && r - run + 1 >= 0 && (width == 1 || r <= 12);
			for (int j = 0; j < run && ok; j++) {
				t[r - j] = width;
				ok = cnt[r - j] >= width;
			}
			for (int q = 0; q < 15 && ok && kickSize > 0 && kicks > 0; q++) {
				// Kickers come from the lowest ranks the main part does not use. A single kicker
				// may be a joker; a pair kicker may not.
				if (t[q] == 0 && cnt[q] >= kickSize && (kickSize == 1 || q <= 12)) {
					t[q] = kickSize;
					kicks--;
				}
			}
			ok &= kickSize == 0 || kicks == 0;
			// Skipped for bombs. For any other type, a rank held four times may be used whole or
			// not at all.
			for (int q = 0; q < 13 && ok && type != 7; q++) {
				ok = cnt[q] < 4 || t[q] == 0 || t[q] == 4;
			}
			if (ok) {
				return t;
			}
		}
		return null;
	}

	// 牌型：返回 {牌型, 主牌, 张数, 连数}，牌型0为不合规则
	static int[] analyse(int[] c) {
		int n = 0, max = 0, kinds = 0, top = -1;
		for (int r = 0; r < 15; r++) {
			n += c[r];
			if (c[r] > 0) {
				kinds++;
				top = r;
			}
			max = c[r] > max ? c[r] : max;
		}
		int main = -1;
		for (int r = 0; r < 15; r++) {
			if (c[r] == max) {
				main = r;
			}
		}
		int[] info = { 0, main, n, 0 };
		if (n == 2 && c[13] == 1 && c[14] == 1) {
			info[0] = 8;
		} else if (n == 4 && max == 4) {
			info[0] = 7;
		} else if (n <= 3 && kinds == 1) {
			info[0] = n;
		} else if (n == 4 && max == 3 || n == 5 && max == 3 && kinds == 2) {
			info[0] = n;
		} else if (max == 1 && n >= 5 && run(c, top, n, 1)) {
			info[0] = 6;
		} else if (max == 2 && n >= 6 && kinds * 2 == n && run(c, top, kinds, 2)) {
			info[0] = 9;
		} else if (max == 4 && (n == 6 || n == 8 && pairsLeft(c, main, 1, 4))) {
			info[0] = 11;
		} else {
			// Tries the longest run first and, for each length, the highest top, so the first
			// match wins. For example, three cards each of ranks 0 and 1 plus ranks 2 and 4 (n 8):
			// k 2, t 1, rest 2 = k, giving type 10, main 1, run 2.
			for (int k = n / 3; k >= 2 && info[0] == 0; k--) {
				for (int t = 11; t >= k - 1 && info[0] == 0; t--) {
					int rest = n - 3 * k;
					if (run(c, t, k, 3) && (rest == 0 || rest == k || rest == 2 * k && pairsLeft(c, t, k, 3))) {
						info[0] = 10;
						info[1] = t;
						info[3] = k;
					}
				}
			}
		}
		return info;
	}

	// top往下k个点数都至少有width张（顺子不到2）
	private static boolean run(int[] c, int top, int k, int width) {
		// For example, top 4 with k 5 covers ranks 4 down to 0; k 6 would go below 0 and fails.
		if (top > 11 || top - k + 1 < 0) {
			return false;
		}
		for (int i = 0; i < k; i++) {
			if (c[top - i] < width) {
				return false;
			}
		}
		return true;
	}

	// 去掉主体后剩下的都是对子
	private static boolean pairsLeft(int[] c, int top, int k, int width) {
		for (int r = 0; r < 15; r++) {
			int left = c[r] - (r <= top && r > top - k ? width : 0);
			if (left % 2 != 0 || r > 12 && left > 0) {
				return false;
			}
		}
		return true;
	}

	// 火箭压一切，炸弹压非炸弹和小炸弹，其余同型同张数比主牌
	static boolean beats(int[] a, int[] b) {
		if (a[0] == 0) {
			return false;
		}
		if (b[0] == 0 || a[0] == 8) {
			return true;
		}
		if (b[0] == 8) {
			return false;
		}
		if (a[0] == 7 && b[0] != 7) {
			return true;
		}
		return a[0] == b[0] && a[2] == b[2] && a[3] == b[3] && a[1] > b[1];
	}

	/**
	 * Bytes 0–51 give card % 13, that is 0–12. Bytes 52 and 53 give 13 and 14, the last two RANKS
	 * entries.
	 */
	static int rank(byte card) {
		return card >= 52 ? card - 39 : card % 13;
	}

	static int[] counts(byte[] cards, int n) {
		int[] c = new int[15];
		for (int i = 0; i < n; i++) {
			c[rank(cards[i])]++;
		}
		return c;
	}

	/**
	 * Expects at least one nonzero slot. Every group from melds() has one, because addMelds sets
	 * its top slot before checking.
	 */
	private static int low(int[] t) {
		int r = 0;
		while (t[r] == 0) {
			r++;
		}
		return r;
	}

	private static int size(int[] t) {
		int n = 0;
		for (int r = 0; r < 15; r++) {
			n += t[r];
		}
		return n;
	}

	// 从大到小排序，大小王在前
	static void sortHand(byte[] cards, int n) {
		for (int i = 1; i < n; i++) {
			byte c = cards[i];
			int j = i - 1;
			while (j >= 0 && (rank(cards[j]) < rank(c) || rank(cards[j]) == rank(c) && cards[j] < c)) {
				cards[j + 1] = cards[j];
				j--;
			}
			cards[j + 1] = c;
		}
	}

	private void clearSelection() {
		for (int i = 0; i < selected.length; i++) {
			selected[i] = 0;
		}
	}

	private int selectedCount() {
		int k = 0;
		for (int i = 0; i < cardCounts[0]; i++) {
			k += selected[i];
		}
		return k;
	}

	/**
	 * Seat 0 gets the yellow line under the table for 20 frames. Opponents get a speech bubble, on
	 * side 1 for seat 1 and side 0 for seat 2.
	 */
	private void say(int seat, String text) {
		if (seat == 0) {
			message = text;
			messageTimer = 20;
		} else {
			LandlordCanvas.bubbleText = text;
			LandlordCanvas.bubbleSide = (byte) (seat == 1 ? 1 : 0);
			LandlordCanvas.bubbleTimer = 0;
		}
	}

	private static boolean key(int k) {
		return LandlordCanvas.isKeyPressed(k);
	}

	// 暂停菜单
	private void openMenu() {
		resumePhase = phase;
		menuCursor = 0;
		setState((byte) 7);
	}

	/**
	 * UP adds 3 mod 4 to wrap upward, for example from 0 to 3. The right soft key or Continue
	 * return to the saved phase; the other entries open settings (8), help (13) or the exit
	 * transition (15).
	 */
	private void updateMenu(Graphics g) {
		animFrame++;
		LandlordCanvas.updateSprite(26);
		for (int i = 0; i < 4; i++) {
			int y = i == 3 ? 180 : 65 + i * 40;
			if (canvas.menuWords[i] != null) {
				g.drawImage(canvas.menuWords[i], 120, y - 2, Graphics.TOP | Graphics.HCENTER);
			}
			drawText(g, MENU_TEXT[i], 120, y, i == menuCursor ? 0xFF0000 : 0xFFFFFF);
			if (i == menuCursor) {
				g.drawImage(LandlordCanvas.pointerImage, 50, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		drawSoftKeys(g, "确定", "返回");
		if (key(UP)) {
			menuCursor = (menuCursor + 3) % 4;
		}
		if (key(DOWN)) {
			menuCursor = (menuCursor + 1) % 4;
		}
		if (key(RSOFT)) {
			phase = resumePhase;
		} else if (key(FIRE) || key(LSOFT)) {
			switch (menuCursor) {
			case 0:
				phase = resumePhase;
				break;
			case 1:
				LandlordCanvas.cursor = 0;
				LandlordCanvas.clipY = 0;
				LandlordCanvas.exitTimer = 0;
				setState((byte) 8);
				break;
			case 2:
				LandlordCanvas.helpScroll = 0;
				setState((byte) 13);
				break;
			case 3:
				setState((byte) 15);
				break;
			}
		}
	}

	// 道具面板
	private void placeFrame() {
		LandlordCanvas.sprites[4].posX = 77 + 43 * ((cursorPos - 1) % 3);
		LandlordCanvas.sprites[4].posY = 131 + 42 * ((cursorPos - 1) / 3);
		LandlordCanvas.marqueeWidth = 0;
	}

	/**
	 * Draws the 3×3 grid with the four props in cells 1–4 and used ones left empty, then runs
	 * either the discard picker or the normal move-and-use handling. Swap and peek go through the
	 * opponent pick, discard opens the picker, and add-time resets the turn timer; each use ends
	 * in startTool().
	 */
	private void updateProps(Graphics g) {
		LandlordCanvas.updateSprite(4);
		for (int i = 0; i < 9; i++) {
			int x = 77 + 43 * (i % 3), y = 131 + 42 * (i / 3);
			g.setColor(i == cursorPos - 1 ? 0xFFFF00 : 0x808080);
			g.drawRect(x - 20, y - 20, 40, 40);
			if (i < 4 && !propUsed[i]) {
				g.drawImage(LandlordCanvas.propImages[i], x, y, Graphics.VCENTER | Graphics.HCENTER);
				drawText(g, PROP_NAMES[i], x, y - 7, 0x000000);
			}
		}
		if (discarding) { // 弃牌：选一张手牌
			drawHand(g, false);
			drawPointer(g, bidValue);
			drawSoftKeys(g, "弃牌", "返回");
			if (key(LEFT) && bidValue > 0) {
				bidValue--;
			}
			if (key(RIGHT) && bidValue < cardCounts[0] - 1) {
				bidValue++;
			}
			if (key(RSOFT)) {
				discarding = false;
			} else if (key(FIRE) || key(LSOFT)) {
				// Shifting the remaining cards left keeps the hand sorted, so no resort is needed.
				// The selection indices shift too, hence clearSelection().
				for (int i = bidValue; i < cardCounts[0] - 1; i++) {
					hands[0][i] = hands[0][i + 1];
				}
				cardCounts[0]--;
				clearSelection();
				startTool(3);
			}
			return;
		}
		// Cells 5–9 never hold a prop, so ready is true only on an unused cell from 1 to 4.
		boolean ready = cursorPos <= 4 && !propUsed[cursorPos - 1];
		LandlordCanvas.drawMarquee(ready ? PROP_INFO[cursorPos - 1] : "空", 0, 0xFFFFFF);
		drawSoftKeys(g, "使用", "返回");
		// Returning by assignment leaves actionTimer alone, and setState never touches it either,
		// so the turn timer continues from where it was.
		if (key(POUND) || key(RSOFT)) {
			phase = 4;
			return;
		}
		int c = cursorPos - 1;
		// Moves only when the step stays on the grid: left and right within a row, up and down
		// within rows 0–2.
		if (key(LEFT) && c % 3 > 0 || key(RIGHT) && c % 3 < 2 || key(UP) && c > 2 || key(DOWN) && c < 6) {
			cursorPos += key(LEFT) ? -1 : key(RIGHT) ? 1 : key(UP) ? -3 : 3;
			placeFrame();
		}
		if (key(FIRE) || key(LSOFT)) {
			if (!ready) {
				say(0, "这里没有道具");
			} else if (cursorPos == 3) {
				discarding = true;
				bidValue = 0;
			} else if (cursorPos == 4) {
				actionTimer = 0;
				startTool(4);
			} else {
				propKind = cursorPos;
				targetSeat = 0;
				setState((byte) 9);
			}
		}
	}

	// 选对手：左2，右1
	private void updatePickSeat(Graphics g) {
		drawText(g, "选择对手：左/右", 120, 200, 0xFFFF00);
		drawSoftKeys(g, null, "返回");
		if (targetSeat == 0) {
			if (key(LEFT)) {
				LandlordCanvas.sprites[7].setSequence(1);
				targetSeat = 2;
			} else if (key(RIGHT)) {
				LandlordCanvas.sprites[7].setSequence(0);
				targetSeat = 1;
			} else if (key(RSOFT)) {
				phase = 6;
			}
			return;
		}
		LandlordCanvas.updateSprite(7);
		if (++animStep > 6) {
			if (propKind == 1) {
				swapIndex = 0;
				setState((byte) 10);
			} else {
				startTool(2);
			}
		}
	}

	// 换牌：选一张自己的牌，与对手随机一张交换
	private void updatePickCard(Graphics g) {
		drawPointer(g, swapIndex);
		drawSoftKeys(g, "换牌", null);
		if (key(LEFT) && swapIndex > 0) {
			swapIndex--;
		}
		if (key(RIGHT) && swapIndex < cardCounts[0] - 1) {
			swapIndex++;
		}
		if (key(FIRE) || key(LSOFT)) {
			int seat = targetSeat == 2 ? 2 : 1;
			int j = LandlordCanvas.randomInt(0, cardCounts[seat] - 1);
			byte mine = hands[0][swapIndex];
			hands[0][swapIndex] = hands[seat][j];
			hands[seat][j] = mine;
			sortHand(hands[0], cardCounts[0]);
			sortHand(hands[seat], cardCounts[seat]);
			clearSelection();
			startTool(1);
		}
	}

	// 道具生效：工具动画，结束时 advance()
	private void startTool(int kind) {
		propKind = kind;
		propUsed[kind - 1] = true;
		discarding = false;
		delay = 0;
		LandlordCanvas.playSound((byte) 4, 1);
		LandlordCanvas.sprites[3].startSequence(1);
		setState((byte) 14);
	}

	/**
	 * Leaves the prop effect. An empty player hand here ends the round with seat 0 as winner;
	 * otherwise play resumes in phase 4 with the cursor clamped.
	 */
	void advance() {
		targetSeat = 0;
		if (handCursor > cardCounts[0] - 1) {
			handCursor = (byte) (cardCounts[0] - 1);
		}
		if (cardCounts[0] == 0) {
			endRound(0);
		} else {
			phase = 4;
		}
	}

	// 绘制桌面：底牌、佃户、各家出的牌、地主标记
	private void drawTable(Graphics g) {
		if (phase != 0 && phase != 11) {
			for (int id = 22; id <= 23; id++) {
				AnimatedSprite s = LandlordCanvas.sprites[id];
				s.drawFrame(0, s.posX, s.posY, s.flipped, false);
			}
		}
		if (cardCounts[0] == 0 && phase < 4) {
			return;
		}
		for (int i = 0; i < 3; i++) {
			if (landlord >= 0) {
				drawCard(g, bottomCards[i], 85 + i * 24, 20);
			} else {
				g.drawImage(LandlordCanvas.vcardImage, 105 + i * 14, 30, Graphics.TOP | Graphics.LEFT);
			}
		}
		drawText(g, String.valueOf(cardCounts[1]), 200, 110, 0xFFFFFF);
		drawText(g, String.valueOf(cardCounts[2]), 40, 135, 0xFFFFFF);
		if (landlord >= 0) {
			int x = landlord == 0 ? 5 : landlord == 1 ? 215 : 15;
			int y = landlord == 0 ? 225 : landlord == 1 ? 45 : 70;
			g.drawImage(LandlordCanvas.lordImage, x, y, Graphics.TOP | Graphics.LEFT);
			drawText(g, "地主", x + 10, y + 20, 0xFFFF00);
		}
		boolean end = phase == 5 || phase == 11;
		for (int s = 0; s < 3; s++) {
			// Seat 0's play is centered on x 120 at 12 px per card, seat 1's play ends near x 170,
			// and seat 2's starts at x 65.
			int x = s == 0 ? 120 - shownCounts[0] * 6 - 3 : s == 1 ? 170 - shownCounts[1] * 12 : 65;
			int y = s == 0 ? 185 : s == 1 ? 65 : 140;
			if (end && s > 0) {
				drawCards(g, hands[s], cardCounts[s], 120 - cardCounts[s] * 6 - 3, s == 1 ? 140 : 190, 12);
			} else if (shownCounts[s] > 0) {
				drawCards(g, shown[s], shownCounts[s], x, y, 12);
			} else if (shownCounts[s] < 0) {
				g.drawImage(LandlordCanvas.passImage, s == 0 ? 104 : x, y, Graphics.TOP | Graphics.LEFT);
				drawText(g, "不要", (s == 0 ? 104 : x) + 16, y + 2, 0xFFFFFF);
			}
		}
		if (phase == 5) { // 管家在手牌后面
			LandlordCanvas.updateSprite(26);
		}
		// The hand is hidden behind the full-screen panels (props, menu, settings, help, exit).
		// The cursor appears only on the player's own turn in play.
		if (phase >= 4 && phase != 6 && phase != 7 && phase != 8 && phase != 13 && phase != 15) {
			drawHand(g, phase == 4 && currentPlayer == 0);
		}
	}

	// 玩家手牌，每张8像素，选中的抬高
	private void drawHand(Graphics g, boolean withCursor) {
		int n = cardCounts[0];
		int x0 = 120 - ((n + 1) / 2 << 3) - 2;
		for (int i = 0; i < n; i++) {
			drawCard(g, hands[0][i], x0 + 8 * i, selected[i] != 0 ? 245 : 255);
		}
		if (withCursor && n > 0) {
			drawPointer(g, handCursor);
		}
	}

	/**
	 * Uses the same x0 as drawHand, so the pointer sits 4 px left of the card at index.
	 */
	private void drawPointer(Graphics g, int index) {
		int x0 = 120 - ((cardCounts[0] + 1) / 2 << 3) - 2;
		g.drawImage(LandlordCanvas.pointerImage, x0 + 8 * index - 4, 228, Graphics.TOP | Graphics.LEFT);
	}

	private static void drawCards(Graphics g, byte[] cards, int n, int x, int y, int step) {
		for (int i = 0; i < n; i++) {
			drawCard(g, cards[i], x + i * step, y);
		}
	}

	// 牌面：牌图加竖排的点数，红桃方块和大王为红色
	static void drawCard(Graphics g, byte card, int x, int y) {
		g.drawImage(LandlordCanvas.cardImage, x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x808080);
		g.drawRect(x, y, LandlordCanvas.cardImage.getWidth() - 1, LandlordCanvas.cardImage.getHeight() - 1);
		g.setColor(card == 53 || card < 52 && card / 13 % 2 == 1 ? 0xCC0000 : 0x000000);
		g.setFont(LandlordCanvas.textFont);
		String s = RANKS[rank(card)];
		for (int i = 0; i < s.length(); i++) {
			g.drawString(s.substring(i, i + 1), x + 1, y + i * (LandlordCanvas.textFont.getHeight() - 2), Graphics.TOP | Graphics.LEFT);
		}
	}

	private static void drawText(Graphics g, String text, int x, int y, int color) {
		g.setFont(LandlordCanvas.textFont);
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
	}

	private static void drawButton(Graphics g, String text, int x, int y, int w, int h) {
		g.setColor(0x6B3A1E);
		g.fillRoundRect(x, y, w, h, 8, 8);
		drawText(g, text, x + w / 2, y + (h - LandlordCanvas.textFont.getHeight()) / 2, 0xFFFFFF);
	}

	/**
	 * Labels sit at the bottom corners of a 240×320 screen; null skips that side.
	 */
	private static void drawSoftKeys(Graphics g, String left, String right) {
		g.setFont(LandlordCanvas.textFont);
		g.setColor(0xFFFFFF);
		if (left != null) {
			g.drawString(left, 1, 320, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (right != null) {
			g.drawString(right, 239, 320, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
}
