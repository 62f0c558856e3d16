/*
 * Runs the play screen of a sliding-chip puzzle on a full-screen canvas: the player drags a chip
 * toward the neighbouring hole, the chip snaps to a cell, moves are counted, and overlays show the
 * start, paused and solved screens. showNotify starts one Timer that calls render() every
 * UI_PERIOD and logic() every LOGIC_PERIOD, and hideNotify cancels it. The pointer handlers fill
 * dragged, direction and the drag limits; pointerReleased hands the chip to moved and moveTo, and
 * logic() animates it and then clears moved. Chips that are not dragged or moved are drawn once
 * into iFixedBuffer, which is rebuilt when redrawFixed is set or every RENDER_FIXED_EVERY_N
 * frames. viewState changes only through setState, and that choice decides what is drawn and which
 * input is handled.
 */
package views;

import fonts.TextWriter2;
import fonts.TextWriter3;
import fonts.TextWriter4;
import fonts.TextWriter7;
import fonts.TextWriter8;

import game.Board;
import game.Chip;
import game.PositionHelper;
import game.State;

import graphics.Fader;
import graphics.ImageFactory;

import helpers.Banner;
import helpers.StringFormat;
import helpers.Util;
import helpers.Variant;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import main.Main;
import main.Options;

import sound.Sounds;

import views.components.MenuItemImage;

public class Game extends GameCanvas {

	/**
	 * Both periods are milliseconds, used in showNotify: the screen is drawn and flushed every 25
	 * ms and the game logic runs every 50 ms, so about two frames are drawn per logic step.
	 */
	public static final int UI_PERIOD = 25;
	public static final int LOGIC_PERIOD = 50;

	/**
	 * Marks an axis that is left alone: in moveTo the IGNORE axis is not animated, and as the y
	 * argument of setDraggedPosition it selects the horizontal branch.
	 */
	private static final int IGNORE = -1;
	/**
	 * With UI_PERIOD 25 this rebuilds the fixed buffer at least every 125 ms, which keeps the move
	 * counter and the best label current even when nothing sets redrawFixed.
	 */
	private static final int RENDER_FIXED_EVERY_N = 5;

	/**
	 * Length of the snap animation in milliseconds, counted from moveStart; once elapsed time
	 * passes it, logic() places the chip on its cell.
	 */
	private static final int MOVE_TIME = 100;

	/**
	 * g draws into the canvas buffer that flushGraphics shows; gMutable draws into iFixedBuffer,
	 * which render copies onto g each frame.
	 */
	private Graphics g, gMutable;

	/**
	 * Loaded in initObjects; iBackground only points at the light or the dark image, chosen from
	 * the options in each showNotify.
	 */
	private Image iBackground, iBackgroundLight, iBackgroundDark, iBox, iPausedPaper, iFieldBackground, iFieldNull, iFieldArrow, iSolved, iNewRecord, iHelp1, iHelp2, iFixedBuffer;
	/**
	 * One shadow per board position, indexed by position 0 to Board.SIZE-1 and loaded from files
	 * numbered 1 to SIZE.
	 */
	private Image[] iShadows;

	private Banner banner;

	private Timer mTimer;

	private Board board;
	/**
	 * dragged follows the pointer and moved is sliding after release; both are left out of the
	 * fixed buffer and drawn fresh each frame, so they are changed only through setDragged and
	 * setMoved, which set redrawFixed.
	 */
	private Chip dragged, moved;

	/**
	 * Target pixel coordinates of the snap animation; exactly one entry is IGNORE while moved is
	 * set, and moveStart is the clock time at release.
	 */
	private int [] moveTo;
	private long moveStart;

	// Hole direction: 0 none, 1 up, 2 right, 3 down, 4 left
	private int direction, draggingMin, draggingMax, pointerX0, pointerY0, objectX0, objectY0;
	/**
	 * Each flag allows one sound per event: the dragging flag is cleared when the chip is back
	 * inside its limits, and the moving flag is cleared at pickup and at release.
	 */
	private boolean soundPlayedWhileDragging, soundPlayedWhileMoving;
	/**
	 * draggedDistanceSinceStroke adds up pixels travelled while dragging and gates the limit
	 * sound; moveDistance holds the pixel gap left at release.
	 */
	private int moveDistance, draggedDistanceSinceStroke;

	/**
	 * Last coordinate passed to setDraggedPosition on each axis, so each drag step adds only its
	 * own distance.
	 */
	private int[] lastDraggedPosition;

	private State gameState;

	/**
	 * One of the STATE_ constants, written only by setState.
	 */
	int viewState;

	private static final int STATE_STARTED_BUT_NOT_RUNNING_YET = 1;
	private static final int STATE_RUNNING = 2;
	private static final int STATE_PAUSED = 3;
	private static final int STATE_SOLVED = 4;

	/**
	 * Both tasks and the Timer are built anew in each showNotify, because a cancelled
	 * java.util.Timer cannot schedule again and a TimerTask cannot be scheduled twice.
	 */
	private TimerTask uiTask, logicTask;

	/**
	 * Counts frames that start without redrawFixed; because of the short-circuit in render, it
	 * does not advance on frames where redrawFixed is already set.
	 */
	private int renderCounter;
	private boolean redrawFixed;

	private TextWriter2 textWriter2;
	private TextWriter3 textWriter3;
	private TextWriter4 textWriter4;
	private TextWriter7 textWriter7;
	private TextWriter8 textWriter8;
	Sounds sounds;

	private Fader fader;

	/**
	 * bTimer toggles pausing and is always handled; the other buttons belong to the overlays and
	 * setState hides or shows them per state.
	 */
	private MenuItemImage bTimer, bPausedExit, bPausedContinue, bPausedStart, bPausedNewGame;

	/**
	 * tMoves is scratch space for renderFixed and tTime is the animation time measured in logic.
	 */
	private int tMoves;
	private long tTime;

	/**
	 * One row per screen element, with x in column 0 and y in column 1; row 22 holds the scheme
	 * cell size in column 0 and the title and scheme offsets in columns 4 to 8.
	 */
	private int[][] variantCoordinates;


	/**
	 * GameCanvas(false) keeps key events delivered; the canvas then goes full screen before the
	 * layout, images and buttons are built.
	 */
	public Game() {
		super(false);
		setFullScreenMode(true);

		initObjects();
	}

	private void initObjects() {

		gameState = State.getInstance();
		banner = Banner.getInstance();

		// Only the rows and columns written below are read.
		variantCoordinates = new int[40][10];

		// Two fixed pixel layouts; the S60 set uses larger values, for example paused buttons at y
		// 482 rather than 265.
		if (Variant.isS60()) {

			// TIMER BUTTON
			variantCoordinates[0][0] = 160;
			variantCoordinates[0][1] = 40;

			// PAUSED MENU
			variantCoordinates[1][0] = 4;
			variantCoordinates[1][1] = 482;

			variantCoordinates[2][0] = 230;
			variantCoordinates[2][1] = 482;

			variantCoordinates[3][0] = 268;
			variantCoordinates[3][1] = 482;

			variantCoordinates[4][0] = 222;
			variantCoordinates[4][1] = 482;

			// TIME
			variantCoordinates[5][0] = 189;
			variantCoordinates[5][1] = 73;

			// MOVES
			variantCoordinates[6][0] = 189;
			variantCoordinates[6][1] = 65;

			// BEST
			variantCoordinates[7][0] = 241;
			variantCoordinates[7][1] = 65;

			// BOX
			variantCoordinates[8][0] = 0;
			variantCoordinates[8][1] = 150;

			// PAPER
			variantCoordinates[9][0] = 0;
			variantCoordinates[9][1] = 140;

			// TITLE
			variantCoordinates[11][0] = Variant.getWidth()/2;
			variantCoordinates[11][1] = 225;

			// SCHEMES AND ARROW
			variantCoordinates[12][0] = 36;
			variantCoordinates[12][1] = 285;

			variantCoordinates[13][0] = 167;
			variantCoordinates[13][1] = 338;

			variantCoordinates[14][0] = 203;
			variantCoordinates[14][1] = 285;

			// SOLVED
			variantCoordinates[15][0] = 102;
			variantCoordinates[15][1] = 275;

			// NEW RECORD
			variantCoordinates[19][0] = 43;
			variantCoordinates[19][1] = 275;

			// SOLVED STATISTICS
			variantCoordinates[16][0] = Variant.getWidth()/2;
			variantCoordinates[16][1] = 400;

			// SOLVED BEST / PREVIOUS
			variantCoordinates[18][0] = Variant.getWidth()/2;
			variantCoordinates[18][1] = 425;

			// INSTRUCTIONS 1
			variantCoordinates[20][0] = 20;
			variantCoordinates[20][1] = 21;

			// INSTRUCTIONS 2
			variantCoordinates[21][0] = Variant.getWidth()/2;
			variantCoordinates[21][1] = 392;

			// Scheme cell size
			variantCoordinates[22][0] = 29;

			// Title line height and spacing, scheme offsets
			variantCoordinates[22][4] = 10;
			// Column 4 is the title line height and column 5 the gap between lines; columns 6 and
			// 7 shift digits inside a scheme cell and column 8 insets the empty-cell image.
			variantCoordinates[22][5] = 6;
			variantCoordinates[22][6] = 2;
			variantCoordinates[22][7] = 4;
			variantCoordinates[22][8] = 3;

		} else {

			// TIMER BUTTON
			variantCoordinates[0][0] = 93;
			variantCoordinates[0][1] = 0;

			// PAUSED MENU
			variantCoordinates[1][0] = 4;
			variantCoordinates[1][1] = 265;

			variantCoordinates[2][0] = 138;
			variantCoordinates[2][1] = 265;

			variantCoordinates[3][0] = 166;
			variantCoordinates[3][1] = 265;

			variantCoordinates[4][0] = 132;
			variantCoordinates[4][1] = 265;

			// TIME
			variantCoordinates[5][0] = 115;
			variantCoordinates[5][1] = 25;

			// MOVES
			variantCoordinates[6][0] = 116;
			variantCoordinates[6][1] = 19;

			// BEST
			variantCoordinates[7][0] = 155;
			variantCoordinates[7][1] = 19;

			// BOX
			variantCoordinates[8][0] = 0;
			variantCoordinates[8][1] = 70;

			// PAPER
			variantCoordinates[9][0] = 0;
			variantCoordinates[9][1] = 78;

			// TITLE
			variantCoordinates[11][0] = Variant.getWidth()/2;
			variantCoordinates[11][1] = 125;

			// SCHEMES AND ARROW
			variantCoordinates[12][0] = 13;
			variantCoordinates[12][1] = 155;

			variantCoordinates[13][0] = 110;
			variantCoordinates[13][1] = 196;

			variantCoordinates[14][0] = 133;
			variantCoordinates[14][1] = 155;

			// SOLVED
			variantCoordinates[15][0] = 48;
			variantCoordinates[15][1] = 145;

			// NEW RECORD
			variantCoordinates[19][0] = 5;
			variantCoordinates[19][1] = 145;

			// SOLVED STATISTICS
			variantCoordinates[16][0] = Variant.getWidth()/2;
			variantCoordinates[16][1] = 215;

			// SOLVED BEST / PREVIOUS
			variantCoordinates[18][0] = Variant.getWidth()/2;
			variantCoordinates[18][1] = 232;

			// INSTRUCTIONS 1
			variantCoordinates[20][0] = 5;
			variantCoordinates[20][1] = 0;

			// INSTRUCTIONS 2
			variantCoordinates[21][0] = Variant.getWidth()/2;
			variantCoordinates[21][1] = 234;

			// Scheme cell size
			variantCoordinates[22][0] = 22;

			// Title line height and spacing, scheme offsets
			variantCoordinates[22][4] = 10;
			variantCoordinates[22][5] = 6;
			variantCoordinates[22][6] = 4;
			variantCoordinates[22][7] = 2;
			variantCoordinates[22][8] = 3;

		}

		// A screen-sized mutable image that holds the background, timer button, static texts and
		// resting chips, so these are not drawn again every frame.
		iFixedBuffer = Image.createImage(Variant.getWidth(), Variant.getHeight());
		gMutable = iFixedBuffer.getGraphics();
		g = getGraphics();
		// Both arrays are allocated once and reused for every drag and animation.
		moveTo = new int[2];
		lastDraggedPosition = new int[2];

		fader = Fader.getInstance();

		board = gameState.getBoard();

		// If any load throws, the rest of the block is skipped and the images after the failing
		// one stay null.
		try {
			iBackgroundLight = ImageFactory.getInstance().getImage("/game/bg/1.png");
			iBackgroundDark = ImageFactory.getInstance().getImage("/game/bg/2.png");
			iBox = ImageFactory.getInstance().getImage("/game/box.png");
			iPausedPaper = ImageFactory.getInstance().getImage("/game/pause/paper.png");
			iFieldBackground = ImageFactory.getInstance().getImage("/game/pause/field.png");
			iFieldNull = ImageFactory.getInstance().getImage("/game/pause/null.png");
			iFieldArrow = ImageFactory.getInstance().getImage("/game/pause/arrow.png");
			iSolved = ImageFactory.getInstance().getImage("/game/solved.png");
			iNewRecord = ImageFactory.getInstance().getImage("/game/newrecord.png");
			iHelp1 = ImageFactory.getInstance().getImage("/game/pause/help1.png");
			iHelp2 = ImageFactory.getInstance().getImage("/game/pause/help2.png");

			iShadows = new Image[Board.SIZE];
			for (int i = 0; i < Board.SIZE; i++ ) {
				iShadows[i] = ImageFactory.getInstance().getImage("/game/shadows/" + (i + 1) + ".png");
			}
		} catch (IOException ex) {
		}

		textWriter2 = new TextWriter2();
		textWriter3 = new TextWriter3();
		textWriter4 = new TextWriter4();
		textWriter7 = new TextWriter7();
		textWriter8 = new TextWriter8();


		// From the paused or the not-yet-started screen this starts play, from play it pauses, and
		// on the solved screen it does nothing.
		bTimer = new MenuItemImage("/game/timer.png", "/game/timer_h.png") {
			public void onSelected() {
				if (viewState == STATE_PAUSED) {
					sounds.play(2);
					setState(STATE_RUNNING);
				} else if (viewState == STATE_RUNNING) {
					sounds.play(2);
					setState(STATE_PAUSED);
				} else if (viewState == STATE_STARTED_BUT_NOT_RUNNING_YET) {
					sounds.play(2);
					setState(STATE_RUNNING);
				}
			}
		};
		bTimer.setPosition(variantCoordinates[0][0], variantCoordinates[0][1]);

		bPausedExit = new MenuItemImage("/buttons/1/exit.png") {
			public void onSelected() {
				sounds.play(2);
				Main.getInstance().showMenuMain();
			}
		};
		bPausedExit.setPosition(variantCoordinates[1][0], variantCoordinates[1][1]);

		bPausedContinue = new MenuItemImage("/buttons/1/continue.png") {
			public void onSelected() {
				sounds.play(2);
				setState(STATE_RUNNING);
			}
		};
		bPausedContinue.setPosition(variantCoordinates[2][0], variantCoordinates[2][1]);

		bPausedStart = new MenuItemImage("/buttons/1/start.png") {
			public void onSelected() {
				sounds.play(2);
				setState(STATE_RUNNING);
			}
		};
		bPausedStart.setPosition(variantCoordinates[3][0], variantCoordinates[3][1]);

		bPausedNewGame = new MenuItemImage("/buttons/1/newgame.png") {
			public void onSelected() {
				Sounds.getInstance().play(2);
				Main.getInstance().showMenuGame();
			}
		};
		bPausedNewGame.setPosition(variantCoordinates[4][0], variantCoordinates[4][1]);

		// Assigned last, but the button callbacks read sounds only when selected, which happens
		// after initObjects has returned.
		sounds = Sounds.getInstance();
	}

	/**
	 * Sets which overlay buttons are visible for the state and sets the State paused flag;
	 * STATE_SOLVED leaves that flag as it is. The new viewState and redrawFixed are set after, so
	 * the next frame rebuilds the buffer, which holds the box and chips only while running. Any
	 * other value throws IllegalArgumentException.
	 */
	final void setState(int state) {
		if (state == STATE_STARTED_BUT_NOT_RUNNING_YET) {
			bPausedNewGame.setHidden(true);
			bPausedContinue.setHidden(true);
			bPausedExit.setHidden(false);
			bPausedStart.setHidden(false);
			gameState.setPaused(true);

		} else if (state == STATE_PAUSED) {
			bPausedNewGame.setHidden(true);
			bPausedStart.setHidden(true);
			bPausedExit.setHidden(false);
			bPausedContinue.setHidden(false);
			gameState.setPaused(true);
			banner.startAnimation();

		} else if (state == STATE_RUNNING) {
			bPausedStart.setHidden(true);
			bPausedNewGame.setHidden(true);
			bPausedExit.setHidden(true);
			bPausedContinue.setHidden(true);
			gameState.setPaused(false);

		} else if (state == STATE_SOLVED) {
			bPausedContinue.setHidden(true);
			bPausedStart.setHidden(true);
			bPausedExit.setHidden(false);
			bPausedNewGame.setHidden(false);
			sounds.play(3);
			banner.startAnimation();

		} else {
			throw new IllegalArgumentException("Illegal state: " + state);
		}
		viewState = state;
		redrawFixed = true;
	}

	/**
	 * Keeps the best time and moves from before this attempt; the BEST label and the solved screen
	 * show these copies, not the current values. An already solved board opens straight on the
	 * solved screen.
	 */
	public void startLevel() {

		bestTimeAtStart = gameState.getBestTime();
		bestMovesAtStart = gameState.getBestMoves();

		if (gameState.isSolved()) {
			setState(STATE_SOLVED);
		} else {
			setState(STATE_STARTED_BUT_NOT_RUNNING_YET);
		}

	}

	/**
	 * Copies made in startLevel; a value of 0 or less is shown as having no best time.
	 */
	private int bestTimeAtStart;
	private int bestMovesAtStart;

	/**
	 * The background must be chosen before the timer starts, since renderFixed draws iBackground.
	 * Both tasks start with no delay, and the fader, set to go from 255 to 0 over 300, is drawn
	 * over the start screen by render.
	 */
	@Override
	public void showNotify() {

		if (Main.getInstance().getOptions().get(Options.BG).equals(Options.BG_DARK)) {
			iBackground = iBackgroundDark;
		} else {
			iBackground = iBackgroundLight;
		}

		banner.startNetwork();

		uiTask = new TimerTask() {
			@Override
			public void run() {
				render();
				flushGraphics();
			}
		};

		logicTask = new TimerTask() {
			@Override
			public void run() {
				logic();
			}
		};

		mTimer = new Timer();
		mTimer.schedule(uiTask, 0, UI_PERIOD);
		mTimer.schedule(logicTask, 0, LOGIC_PERIOD);

		fader.setDuration(300);
		fader.setFrom(255);
		fader.setTo(0);
		fader.reset();
		fader.render(g);
		
	}

	/**
	 * Pauses and saves the game, ignoring save errors, then cancels the Timer, which stops both
	 * tasks until the next showNotify.
	 */
	@Override
	protected void hideNotify() {
		gameState.setPaused(true);
		try {
			gameState.save();
		} catch (IOException ex) {
		}
		mTimer.cancel();
	}



	/**
	 * Draws only into gMutable; the time digits, dragged and moved chips and overlays are drawn on
	 * g by render after the buffer is copied.
	 */
	private void renderFixed() {


		gMutable.drawImage(iBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
		bTimer.render(gMutable);

		// Time background digits
		textWriter3.draw("88 88", gMutable, variantCoordinates[5][0], variantCoordinates[5][1]);

		// Moves
		tMoves = gameState.getMoves();
		// Capped for display, for example 1234 moves show as "999 M".
		if (tMoves > 999) tMoves = 999;
		textWriter4.draw(tMoves + " M", gMutable, variantCoordinates[6][0], variantCoordinates[6][1]);

		// Best
		if (bestTimeAtStart > 0) {
			textWriter4.draw("BEST: " + StringFormat.timeMMSS(bestTimeAtStart),
				gMutable, variantCoordinates[7][0], variantCoordinates[7][1]);
		} else {
			textWriter4.draw("BEST: --:--",
				gMutable, variantCoordinates[7][0], variantCoordinates[7][1]);
		}

		// Box and chips are drawn only while running; the other states cover this area with their
		// paper overlay.
		if (viewState == STATE_RUNNING) {
			// Box
			gMutable.drawImage(iBox, variantCoordinates[8][0], variantCoordinates[8][1], Graphics.LEFT | Graphics.TOP);

			// Chips that are neither dragged nor moving
			// Shadows for all resting chips go down first, so no shadow covers a neighbouring
			// chip.
			for (int i = 0; i < Board.CHIP_COUNT; i++) {
				// Shadows of resting chips first, then the chips in a second loop, so a chip is
				// never covered by a neighbour's shadow.
				Chip tempChip = board.getChip(i);
				if (tempChip != dragged && tempChip != moved) {
					gMutable.drawImage(iShadows[tempChip.getPosition()], tempChip.x, tempChip.y, Graphics.LEFT | Graphics.TOP);
				}
			}

			for (int i = 0; i < Board.CHIP_COUNT; i++) {
				Chip tempChip = board.getChip(i);
				if (tempChip != dragged && tempChip != moved) {
					tempChip.render(gMutable);
				}
			}
		}

		// After clearing, the next frames reuse the buffer until a setter flags it again or the
		// frame counter reaches a multiple of RENDER_FIXED_EVERY_N.
		if (redrawFixed) {
			redrawFixed = false;
		}

	}


	/**
	 * Draws straight on g every frame. Example with line height 10 and gap 6: three lines take
	 * 3*10 + 2*6 = 42 px, so the first line starts at midY - 21 and each next line is 16 px lower.
	 */
	private void renderTitle() {

		int midX = variantCoordinates[11][0];
		int midY = variantCoordinates[11][1];

		// Multi-line titles are centered vertically around midY
		String title = gameState.getBoard().getTitle();
		String[] titles = Util.split(title, "\n");
		if (titles.length > 1) {
			int y = midY - (titles.length * variantCoordinates[22][4] + (titles.length - 1) * variantCoordinates[22][5]) / 2;
			for (int i = 0 ; i < titles.length; i++) {
				textWriter8.drawCentered(titles[i], g, midX, y);
				y += variantCoordinates[22][4] + variantCoordinates[22][5];
			}
		} else {
			textWriter8.drawCentered(title, g, midX, midY);
		}

	}


	/**
	 * Paper, title, the current scheme, an arrow and the solved scheme side by side, then Exit,
	 * Continue and the banner.
	 */
	private void renderStatePaused() {

		g.drawImage(iPausedPaper, variantCoordinates[9][0], variantCoordinates[9][1], Graphics.LEFT | Graphics.TOP);
		renderTitle();
		drawScheme(variantCoordinates[12][0], variantCoordinates[12][1], board.getBoard());
		g.drawImage(iFieldArrow, variantCoordinates[13][0], variantCoordinates[13][1], Graphics.LEFT | Graphics.TOP);
		drawScheme(variantCoordinates[14][0], variantCoordinates[14][1], board.getSolvedBoard());
		bPausedExit.render(g);
		bPausedContinue.render(g);
		banner.render(g);

	}


	/**
	 * Same layout as the paused screen with schemes and arrow 5 px higher, plus the two help
	 * images and the Exit and Start buttons; render draws the fader over it.
	 */
	private void renderStateStarted() {

		g.drawImage(iPausedPaper, variantCoordinates[9][0], variantCoordinates[9][1], Graphics.LEFT | Graphics.TOP);

		renderTitle();

		drawScheme(variantCoordinates[12][0], variantCoordinates[12][1] - 5, board.getBoard());
		g.drawImage(iFieldArrow, variantCoordinates[13][0], variantCoordinates[13][1] - 5, Graphics.LEFT | Graphics.TOP);
		drawScheme(variantCoordinates[14][0], variantCoordinates[14][1] - 5, board.getSolvedBoard());

		g.drawImage(iHelp1, variantCoordinates[20][0], variantCoordinates[20][1], Graphics.LEFT | Graphics.TOP);
		g.drawImage(iHelp2, variantCoordinates[21][0], variantCoordinates[21][1], Graphics.HCENTER | Graphics.TOP);

		bPausedExit.render(g);
		bPausedStart.render(g);

	}


	/**
	 * Without a new record this shows the solved image, this game's time and moves and the best
	 * from before the attempt; with one it shows the record image and the previous best only if
	 * one existed.
	 */
	private void renderStateSolved() {

		g.drawImage(iPausedPaper, variantCoordinates[9][0], variantCoordinates[9][1], Graphics.LEFT | Graphics.TOP);

		renderTitle();

		if (!gameState.isNewRecord()) {
			g.drawImage(iSolved, variantCoordinates[15][0], variantCoordinates[15][1], Graphics.LEFT | Graphics.TOP);
			textWriter8.drawCentered("Time: " + StringFormat.timeMMSS(gameState.getTime()) + "   Moves: " + gameState.getMoves(), g, variantCoordinates[16][0], variantCoordinates[16][1]);
			textWriter8.drawCentered("Best time: " + StringFormat.timeMMSS(bestTimeAtStart) + ", " + bestMovesAtStart + " moves", g, variantCoordinates[18][0], variantCoordinates[18][1]);
		} else {
			g.drawImage(iNewRecord, variantCoordinates[19][0], variantCoordinates[19][1], Graphics.LEFT | Graphics.TOP);
			textWriter8.drawCentered("Time: " + StringFormat.timeMMSS(gameState.getTime()) + ". Moves: " + gameState.getMoves(), g, variantCoordinates[16][0], variantCoordinates[16][1]);
			if (bestTimeAtStart > 0) {
				textWriter8.drawCentered("Previous: " + StringFormat.timeMMSS(bestTimeAtStart) + ", " + bestMovesAtStart + " moves", g, variantCoordinates[18][0], variantCoordinates[18][1]);
			}
		}

		bPausedExit.render(g);
		bPausedNewGame.render(g);
		banner.render(g);

	}

	/**
	 * Order matters: the fixed buffer is drawn first, then the time and the moving chips or the
	 * state overlay on top. The buffer is rebuilt on frames where the counter is 0, 5, 10 and so
	 * on, or whenever redrawFixed is set.
	 */
	final void render() {

		// The fixed part is redrawn on demand or every RENDER_FIXED_EVERY_N frames
		if (redrawFixed || renderCounter++ % RENDER_FIXED_EVERY_N == 0) {
			renderFixed();
		}
		g.drawImage(iFixedBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);

		// Time
		textWriter2.draw(StringFormat.timeMMSSSpaced(gameState.getTime()), g, variantCoordinates[5][0], variantCoordinates[5][1]);
		// Dragged & moved
		if (viewState == STATE_RUNNING) {

			// The dragged chip's stored position is stale while it moves, so its shadow is picked
			// from its current coordinates.
			// A release on the input thread may clear dragged meanwhile, so it is read once.
			Chip chip = dragged;
			if (chip != null) {
				g.drawImage(iShadows[PositionHelper.getByXY(chip.x, chip.y)], chip.x, chip.y, Graphics.LEFT | Graphics.TOP);
				chip.render(g);
			}

			// The position of moved was set to its target cell at release, so its stored position
			// picks the shadow.
			if (moved != null) {
				g.drawImage(iShadows[moved.getPosition()], moved.x, moved.y, Graphics.LEFT | Graphics.TOP);
				moved.render(g);
			}
		} else if (viewState == STATE_PAUSED) {
			renderStatePaused();
		} else if (viewState == STATE_STARTED_BUT_NOT_RUNNING_YET) {
			renderStateStarted();
			fader.render(g);
		} else if (viewState == STATE_SOLVED) {
			renderStateSolved();
		}

	}

	/**
	 * While a chip is sliding, each tick sets x += tTime * (target - x) / MOVE_TIME from the
	 * current x. Example: x 40, target 100, tTime 50 gives 70; at tTime 100 it gives 100. The snap
	 * sound plays once the gap is under 7 px.
	 */
	final void logic() {

		if (moved != null) {
			tTime = System.currentTimeMillis() - moveStart;

			if (tTime <=  MOVE_TIME) {

				if (moveTo[1] == IGNORE) {
					moved.setX(moved.x + (int) tTime * (moveTo[0] - moved.x) / MOVE_TIME);
					if (!soundPlayedWhileMoving && Math.abs(moved.x - moveTo[0]) < 7)
						playSoundWhileMoving();
				} else if (moveTo[0] == IGNORE) {
					moved.setY(moved.y + (int) tTime * (moveTo[1] - moved.y) / MOVE_TIME);
					if (!soundPlayedWhileMoving && Math.abs(moved.y - moveTo[1]) < 7)
						playSoundWhileMoving();
				}
			} else {
				if (!soundPlayedWhileMoving)
					playSoundWhileMoving();
				moved.setXY(PositionHelper.getX(moved.getPosition()), PositionHelper.getY(moved.getPosition()));
				setMoved(null);
			}
		} else {

			// Check solved
			if (viewState == STATE_RUNNING) {
				if (gameState.isSolved()) {
					setState(STATE_SOLVED);
				}
			}

			if (viewState == STATE_PAUSED || viewState == STATE_SOLVED) {
				banner.animate();
			}
		}

	}

	private void renderDebugData() {

		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("" + Chip.WIDTH, 10, 10, Graphics.LEFT | Graphics.TOP);

	}

	/**
	 * bTimer gets every press. While running, only the first chip under the pointer is checked,
	 * and it is picked up only if findHoleDirection reports a hole next to it; the direction field
	 * keeps that result for pickupChip.
	 */
	protected void pointerPressed(int x, int y) {

		bTimer.pointerPressed(x, y);

		if (viewState == STATE_RUNNING) {
			// Pick up the touched chip if it can move
			for (int i = 0; i < Board.CHIP_COUNT; i++) {
				if (board.getChip(i).isInside(x, y)) {
					if ((direction = board.findHoleDirection(board.getChip(i).getPosition())) != 0) {
						pickupChip(i, x, y);
					}
					break;
				}
			}
		}

		if (viewState == STATE_STARTED_BUT_NOT_RUNNING_YET || viewState == STATE_PAUSED || viewState == STATE_SOLVED) {
			bPausedExit.pointerPressed(x, y);
			bPausedStart.pointerPressed(x, y);
			bPausedContinue.pointerPressed(x, y);
			bPausedNewGame.pointerPressed(x, y);
		}

		if (viewState == STATE_PAUSED || viewState == STATE_SOLVED) {
			banner.pointerPressed(x, y);
		}

	}

	/**
	 * The chip's new coordinate is its start plus the pointer's travel, for example start 50,
	 * press at 60 and pointer at 75 gives 65. It moves only along the axis toward the hole and is
	 * held within draggingMin and draggingMax; touching a limit may play the drag sound once.
	 */
	protected void pointerDragged(int x, int y) {

		// Drag
		int draggedX = objectX0 + (x - pointerX0);
		int draggedY = objectY0 + (y - pointerY0);

		if (dragged != null) {
			if (direction == Board.DIRECTION_RIGHT || direction == Board.DIRECTION_LEFT) {
				// Allow move only if NOT beyond limits
				if (draggedX > draggingMin && draggedX < draggingMax) {
					setDraggedPosition(draggedX, IGNORE);
					soundPlayedWhileDragging = false;
				} else if (draggedX <= draggingMin) {
					if (!soundPlayedWhileDragging)
						playSoundWhileDragging();
					setDraggedPosition(draggingMin, IGNORE);
				} else if (draggedX >= draggingMax) {
					if (!soundPlayedWhileDragging)
						playSoundWhileDragging();
					setDraggedPosition(draggingMax, IGNORE);
				}
			} else if (direction == Board.DIRECTION_TOP || direction == Board.DIRECTION_BOTTOM) {
				// Allow move only if NOT beyond limits
				if (draggedY > draggingMin && draggedY < draggingMax) {
					setDraggedPosition(IGNORE, draggedY);
					soundPlayedWhileDragging = false;
				} else if (draggedY <= draggingMin) {
					if (!soundPlayedWhileDragging)
						playSoundWhileDragging();
					setDraggedPosition(IGNORE, draggingMin);
					dragged.setY(draggingMin);
				} else if (draggedY >= draggingMax) {
					if (!soundPlayedWhileDragging)
						playSoundWhileDragging();
					setDraggedPosition(IGNORE, draggingMax);
				}
			}
		}

	}

	/**
	 * Between the limits, the chip gets the cell at the nearer limit and slides there through
	 * logic(); for limits 50 and 100, a release at 80 is 30 from min and 20 from max, so it goes
	 * to 100. A move is counted only if the target differs from the start coordinate.
	 */
	protected void pointerReleased(int x, int y) {

		bTimer.pointerReleased(x, y);

		if (viewState == STATE_RUNNING && dragged != null) {

			int initialPosition = dragged.getPosition();
			boolean moveDetected = false;

			if (direction == Board.DIRECTION_RIGHT || direction == Board.DIRECTION_LEFT) {
				// Released between the limits: animate to the nearer one
				if (dragged.getX() != draggingMin && dragged.getX() != draggingMax) {

					// Released between the limits, the chip gets its target cell at once and
					// logic() animates it there. Equal distances go to draggingMax. IGNORE marks
					// the axis that logic() leaves alone.
					moveStart = System.currentTimeMillis();
					setMoved(dragged);
					moveTo[1] = IGNORE;
					soundPlayedWhileMoving = false;
					moveDetected = true;

					if (Math.abs(dragged.getX() - draggingMin) < Math.abs(dragged.getX() - draggingMax)) {
						dragged.setPosition(PositionHelper.getByXY(draggingMin, dragged.getY()));
						moveTo[0] = draggingMin;
					} else {
						dragged.setPosition(PositionHelper.getByXY(draggingMax, dragged.getY()));
						moveTo[0] = draggingMax;
					}

					if (moveTo[0] == objectX0) moveDetected = false; // Chip returns to where it started

					// Pixel gap left to cover, taken before the animation starts.
					moveDistance = Math.abs(dragged.getX() - moveTo[0]);

				} else {
					if (!soundPlayedWhileDragging)
						playSoundWhileDragging();
					// At a limit no animation is needed; the position is read from the chip's
					// coordinates, and a move counts only if it differs from the one at pickup.
					PositionHelper.detectAndSet(dragged);
					if (initialPosition != dragged.getPosition()) {
						moveDetected = true;
					}
				}
			} else if (direction == Board.DIRECTION_TOP || direction == Board.DIRECTION_BOTTOM) {
				// Released between the limits: animate to the nearer one
				if (dragged.getY() != draggingMin && dragged.getY() != draggingMax) {

					moveStart = System.currentTimeMillis();
					setMoved(dragged);
					moveTo[0] = IGNORE;
					soundPlayedWhileMoving = false;
					moveDetected = true;

					if (Math.abs(dragged.getY() - draggingMin) < Math.abs(dragged.getY() - draggingMax)) {
						dragged.setPosition(PositionHelper.getByXY(dragged.getX(), draggingMin));
						moveTo[1] = draggingMin;
					} else {
						dragged.setPosition(PositionHelper.getByXY(dragged.getX(), draggingMax));
						moveTo[1] = draggingMax;
					}

					if (moveTo[1] == objectY0) moveDetected = false; // Chip returns to where it started

					moveDistance = Math.abs(dragged.getY() - moveTo[1]);

				} else {
					if (!soundPlayedWhileDragging)
						playSoundWhileDragging();
					PositionHelper.detectAndSet(dragged);
					if (initialPosition != dragged.getPosition()) {
						moveDetected = true;
					}
				}
			}

			if (moveDetected) {
				gameState.incMoves();
			}

			// Clearing dragged forces a buffer rebuild; a chip handed to moved stays out of the
			// buffer until logic clears moved.
			setDragged(null);
			direction = 0;
		}

		if (viewState == STATE_STARTED_BUT_NOT_RUNNING_YET || viewState == STATE_PAUSED || viewState == STATE_SOLVED) {
			bPausedExit.pointerReleased(x, y);
			bPausedContinue.pointerReleased(x, y);
			bPausedStart.pointerReleased(x, y);
			bPausedNewGame.pointerReleased(x, y);
		}

		if (viewState == STATE_PAUSED || viewState == STATE_SOLVED) {
			banner.pointerReleased(x, y);
		}

	}

	/**
	 * Plays only after more than 50 px of dragging since the last sound, so small back-and-forth
	 * bumps at a limit stay silent; the counter then starts again.
	 */
	private void playSoundWhileDragging() {
		if (draggedDistanceSinceStroke > 50) {
			sounds.play(0);
			soundPlayedWhileDragging = true;
			draggedDistanceSinceStroke = 0;
		}
	}

	/**
	 * The flag stops repeats until the next release clears it.
	 */
	private void playSoundWhileMoving() {
		sounds.play(1);
		soundPlayedWhileMoving = true;
	}

	/**
	 * Moves the dragged chip on x when y is IGNORE, otherwise on y, and adds the absolute step to
	 * the stroke distance; for example from 60 to 72 adds 12.
	 */
	private void setDraggedPosition(int x, int y) {
		if (y == IGNORE) {
			dragged.setX(x);
			draggedDistanceSinceStroke += Math.abs(x - lastDraggedPosition[0]);
			lastDraggedPosition[0] = x;
		} else {
			dragged.setY(y);
			draggedDistanceSinceStroke += Math.abs(y - lastDraggedPosition[1]);
			lastDraggedPosition[1] = y;
		}
	}

	/**
	 * Relies on direction having been set by pointerPressed. The limits are the chip's cell and
	 * the neighbouring cell toward the hole, min always the smaller; positions step by 1 across a
	 * row and by PositionHelper.COLS between rows.
	 */
	private void pickupChip(int i, int x0, int y0) {
		setDragged(board.getChip(i));

		soundPlayedWhileMoving = false;

		pointerX0 = x0;
		pointerY0 = y0;
		objectX0 = dragged.getX();
		objectY0 = dragged.getY();
		lastDraggedPosition[0] = objectX0;
		lastDraggedPosition[1] = objectY0;
		draggedDistanceSinceStroke = 0;
		moveDistance = 0;

		moveTo[0] = IGNORE;
		moveTo[1] = IGNORE;

		if (direction == Board.DIRECTION_RIGHT) {
			draggingMin = PositionHelper.getX(dragged.getPosition());
			draggingMax = PositionHelper.getX(dragged.getPosition() + 1);
		}
		if (direction == Board.DIRECTION_LEFT) {
			draggingMin = PositionHelper.getX(dragged.getPosition() - 1);
			draggingMax = PositionHelper.getX(dragged.getPosition());
		}
		if (direction == Board.DIRECTION_TOP) {
			draggingMin = PositionHelper.getY(dragged.getPosition() - PositionHelper.COLS);
			draggingMax = PositionHelper.getY(dragged.getPosition());
		}
		if (direction == Board.DIRECTION_BOTTOM) {
			draggingMin = PositionHelper.getY(dragged.getPosition());
			draggingMax = PositionHelper.getY(dragged.getPosition() + PositionHelper.COLS);
		}
	}

	/**
	 * Setting or clearing moved changes which chips the fixed buffer leaves out, so it must be
	 * rebuilt.
	 */
	private void setMoved(Chip chip) {
		moved = chip;
		redrawFixed = true;
	}

	/**
	 * Setting or clearing dragged changes which chips the fixed buffer leaves out, so it must be
	 * rebuilt.
	 */
	private void setDragged(Chip chip) {
		dragged = chip;
		redrawFixed = true;
	}

	/**
	 * Draws a 4 by 4 scheme read row by row at index i*4+j; values above 0 are written in the cell
	 * centre, others get the empty-cell image. Example with cell 29 and offsets 2 and 4: row 1,
	 * column 2 is centred at x+74, y+47.
	 */
	private void drawScheme(int x, int y, int[] scheme) {
		g.drawImage(iFieldBackground, x, y, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if (scheme[i * 4 + j] > 0) {
					textWriter7.drawCentered(String.valueOf(scheme[i * 4 + j]),
						g,
						x + variantCoordinates[22][0] * j + variantCoordinates[22][0] / 2 + variantCoordinates[22][6],
						y + variantCoordinates[22][0] * i + variantCoordinates[22][0] / 2 + variantCoordinates[22][7]);
				} else {
					g.drawImage(iFieldNull, x + variantCoordinates[22][0] * j + variantCoordinates[22][8], y + variantCoordinates[22][0] * i + variantCoordinates[22][8], Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}

}
