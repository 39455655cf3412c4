/*
 * Drives the menu and message screens, with one instance per screen, told apart by identity
 * against the menu fields of GameScreen. handleInput reads key state, moves a wrapping selection
 * or acts on the selected row, and switches screens through GameScreen.showMenu, often changing
 * game, sound or save state first. paint draws the matching screen through the same kind of
 * identity checks, using shared helpers for backgrounds, dialog frames, item rows and scrollable
 * text. The scroll state, the wrapped lines and the dirty, scrollReset, compactLayout and
 * nextScreen flags are static. They are therefore shared by every screen and must be set before
 * the screen that reads them is shown or painted.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
   /**
    * Index of the highlighted row in items. It is kept per instance, so a screen reopens on its
    * last choice unless a caller sets it.
    */
   public int selectedIndex;
   /**
    * Row labels. Several screens pick their action by comparing the selected label with localized
    * strings, and some keep their body text in items[0].
    */
   public String[] items;
   public String title;
   public int kind; // 菜单类型
   private static int lastTick; // 上次时间刻(滚动动画用)
   private static int scrollOffset; // 滚动偏移量
   private static int lineCount; // 行数
   public static String[] lines; // 换行后的文本行
   public static boolean dirty; // 菜单是否需要重绘
   public static boolean scrollReset; // 重置滚动状态标志
   public static MenuScreen nextScreen; // 下一个要显示的菜单
   public static boolean compactLayout; // 是否使用紧凑布局
   /**
    * Canvas used for the dummy screen's size and for the resetGame and loadBrand calls, so it must
    * be assigned before those screens are used.
    */
   public static GameScreen screen;

   /**
    * items may be null for message-only screens such as the phone upgrade result. Only the paths
    * that never count or draw rows may use such an instance.
    */
   public MenuScreen(String title, String[] items, int kind) {
      this.title = title;
      this.items = items;
      this.kind = kind;
   }

   private int itemCount() {
      return this.items.length;
   }

   /**
    * The cheat check runs on every call. After it, at most one key branch acts, tested in this
    * order: up, down, back, phone-entry keys, then confirm.
    */
   public final void handleInput() {
      // 作弊模式下把关卡设为 6
      if (this == GameScreen.mainMenu && GameScreen.cheatActive && GameData.levelIndex != 6) {
         GameData.levelIndex = GameData.unlockedLevels = 6;
         GameScreen.saveBytes[0] = (byte)GameData.unlockedLevels;
         // currentMenu points at newGameMenu only while buildGameMenu runs, then goes back to
         // mainMenu.
         GameScreen.currentMenu = GameScreen.newGameMenu;
         GameScreen.buildGameMenu();
         GameScreen.currentMenu = GameScreen.mainMenu;
         // Save bytes 1 and 2 get fixed values after the menu is rebuilt. The whole block runs
         // again on any later call where levelIndex is no longer 6.
         GameScreen.saveBytes[1] = 99;
         GameScreen.saveBytes[2] = 8;
      }

      if (GameScreen.isKeyRepeat(1)) {
         // 向上箭头键
         dirty = true;
         // Moving up from row 0 wraps to the last row, so with three items index 0 becomes 2.
         --this.selectedIndex;
         if (this.selectedIndex < 0) {
            this.selectedIndex = this.itemCount() - 1;
         }
      } else if (GameScreen.isKeyRepeat(2)) {
         // 向下箭头键
         dirty = true;
         int count = this.itemCount();
         // Moving down past the last row wraps to row 0, so with three items index 2 becomes 0.
         ++this.selectedIndex;
         if (this.selectedIndex > count - 1) {
            this.selectedIndex = 0;
         }
      } else if (GameScreen.consumeKey(128)) {
         // 返回键
         compactLayout = false;
         scrollReset = false;
         // These demo-only cases are tested before the generic nextScreen step, so they take
         // priority over whatever nextScreen holds.
         if (GameScreen.demoMode && this == GameScreen.phoneErrorMenu) {
            GameScreen.showMenu(GameScreen.mainMenu);
            return;
         }

         if (GameScreen.demoMode && this == GameScreen.timeExpiredMenu) {
            nextScreen = null;
            GameScreen.exitGame();
            return;
         }

         // With the upgrade flow enabled in demo mode, back overwrites nextScreen. It steps from
         // phone entry to upgrade options, and from upgrade options to the main menu.
         if (GameScreen.demoMode && IceMM.mrcEnabled) {
            if (this == GameScreen.phoneEntryMenu) {
               nextScreen = GameScreen.upgradeOptionsMenu;
            } else if (this == GameScreen.upgradeOptionsMenu) {
               nextScreen = GameScreen.mainMenu;
            }
         }

         // If nextScreen is null, back does nothing beyond clearing the two flags.
         if (nextScreen != null) {
            GameScreen.showMenu(nextScreen);
            return;
         }
      } else if (this == GameScreen.phoneEntryMenu) {
         // 手机录入
         GameScreen.handlePhoneInput();
         // Phone entry takes its keys before the confirm branch, so key 16 is never treated as
         // confirm on this screen and only key 64 submits the number.
         if (GameScreen.consumeKey(64)) {
            // trim strips only leading and trailing characters up to space, so the typed digits
            // must give exactly ten characters after trimming, or else the error screen opens. The
            // URL check result is kept in adsEnabled, which paint later uses to choose the success
            // or failure text.
            if (new String(GameScreen.phoneDigits).trim().length() == 10) {
               GameScreen.adsEnabled = GameScreen.checkUrl(GameScreen.buildUrl(new String(GameScreen.phoneDigits)));
               // The result screen is built fresh each time with null items and kind 1. Confirming
               // on it exits the game.
               GameScreen.cancelMenu = new MenuScreen("Phone Upgrade", null, 1);
               nextScreen = null;
               GameScreen.showMenu(GameScreen.cancelMenu);
               return;
            }

            GameScreen.showMenu(GameScreen.errorMenu);
            return;
         }
      } else if (GameScreen.consumeKey(16) || GameScreen.consumeKey(64)) {
         // 确认键
         dirty = true;
         // Main menu actions are chosen by comparing the selected label with localized strings
         // rather than by position. Reordering rows keeps each action as long as the labels still
         // match.
         if (this == GameScreen.mainMenu) {
            if (this.items[this.selectedIndex].equals(GameScreen.getString(3))) {
               GameScreen.showMenu(GameScreen.levelMenu);
               // Preselects the current level, so GameData.levelIndex must be a valid index into
               // levelMenu items.
               GameScreen.levelMenu.selectedIndex = GameData.levelIndex;
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(4))) {
               SoundPlayer.stop();
               // When progress exists outside demo mode, a prompt opens with row 1 preselected. On
               // that prompt row 1 returns to nextScreen instead of wiping progress.
               if (GameData.unlockedLevels != 0 && !GameScreen.demoMode) {
                  GameScreen.showMenu(GameScreen.newGameMenu);
                  GameScreen.newGameMenu.selectedIndex = 1;
               } else if (GameScreen.demoMode) {
                  // A playLimit of zero means no limit. Otherwise, zero or fewer remaining plays
                  // open the expired screen instead of the info text.
                  if (GameScreen.playLimit != 0 && GameScreen.remainingPlays <= 0) {
                     GameScreen.showMenu(GameScreen.demoExpiredMenu);
                     return;
                  }

                  // The demo info text uses | as a line-break marker, and the remaining play count
                  // is formatted into it.
                  String[] args = new String[]{String.valueOf(GameScreen.remainingPlays)};
                  GameScreen.demoExtra = GameScreen.formatString(
                     GameScreen.replaceAll(GameScreen.demoInfoText, "|", "\n"), args
                  );
                  // pauseMenu is rebuilt on each visit to hold this demo info text. Confirming on
                  // it calls resetGame.
                  GameScreen.pauseMenu = new MenuScreen("Demo Info", new String[]{GameScreen.demoExtra}, 1);
                  GameScreen.showMenu(GameScreen.pauseMenu);
               } else {
                  // With no saved progress, the level, the unlocked count and save byte 0 are
                  // zeroed before the first level starts.
                  GameData.levelIndex = 0;
                  GameData.unlockedLevels = 0;
                  GameScreen.saveBytes[0] = 0;
                  nextScreen = null;
                  GameScreen.startNewGame();
               }
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(6))) {
               // 选项
               GameScreen.showMenu(GameScreen.optionsMenu);
               GameScreen.optionsMenu.selectedIndex = 0;
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(7))) {
               // 关于
               lines = GameScreen.formatWrapped(GameScreen.aboutMenu.items[0], FontConfig.screenWidth, 0);
               GameScreen.showMenu(GameScreen.aboutMenu);
               scrollReset = true;
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(8))) {
               // 版本信息
               lastTick = GameScreen.frameCount;
               scrollReset = true;
               lines = GameScreen.formatWrapped(
                  GameScreen.versionMenu.items[0] + "$Name: ICEMM_20080716-1042_J $", FontConfig.screenWidth, 0
               );
               GameScreen.showMenu(GameScreen.versionMenu);
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(79))) {
               // 升级提示
               lastTick = GameScreen.frameCount;
               GameScreen.showMenu(GameScreen.confirmExitMenu);
            } else if (this.items[this.selectedIndex].equals(GameScreen.wapMenuLabel)) {
               GameScreen.showMenu(GameScreen.wapMenu);
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(10))) {
               // Row 1 is preselected. On the exit prompt, row 1 returns to nextScreen and row 0
               // quits.
               GameScreen.exitMenu.selectedIndex = 1;
               GameScreen.showMenu(GameScreen.exitMenu);
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(76))) {
               // When reserved is 1, the scrolling notice screen opens with its scroll reset. Any
               // other value switches to mode 1 and shows savedText.
               if (GameScreen.reserved == 1) {
                  GameScreen.showMenu(GameScreen.bonusOptionMenu);
                  scrollReset = true;
               } else {
                  GameScreen.setMode(1);
                  GameScreen.showMenu(GameScreen.savedText);
               }
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(70))) {
               GameScreen.showMenu(GameScreen.bonusMenu);
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(77))) {
               // The same pattern keyed on selectedOption: value 1 opens the scrolling extra
               // screen, and anything else switches to mode 1 and shows statusText.
               if (GameScreen.selectedOption == 1) {
                  GameScreen.showMenu(GameScreen.extraMenu);
                  scrollReset = true;
               } else {
                  GameScreen.setMode(1);
                  GameScreen.showMenu(GameScreen.statusText);
               }
            }
         } else if (this == GameScreen.newGameMenu) {
            // Row 0 wipes progress and starts from the first level. Row 1 returns to nextScreen
            // and does nothing while it is null.
            if (this.selectedIndex == 0) {
               GameData.levelIndex = 0;
               GameData.unlockedLevels = 0;
               GameScreen.saveBytes[0] = 0;
               nextScreen = null;
               GameScreen.startNewGame();
            } else if (this.selectedIndex == 1 && nextScreen != null) {
               GameScreen.showMenu(nextScreen);
            }
         } else if (this == GameScreen.levelMenu) {
            // 关卡
            GameData.levelIndex = this.selectedIndex;
            // The chosen row index is used directly as the level number, so the level list must be
            // ordered by level.
            GameScreen.startNewGame();
         } else if (this == GameScreen.optionsMenu) {
            // 选项
            if (this.selectedIndex == 0) {
               // Sound and vibration are kept exclusive. Turning sound on clears vibration unless
               // noVibration is set, and the labels of both rows are rewritten to match. Label 22
               // goes with sound off and 21 with sound on.
               if (GameScreen.soundEnabled) {
                  GameScreen.soundEnabled = false;
                  this.items[this.selectedIndex] = GameScreen.getString(22);
                  SoundPlayer.stop();
               } else {
                  GameScreen.soundEnabled = true;
                  this.items[this.selectedIndex] = GameScreen.getString(21);
                  if (!GameScreen.noVibration) {
                     GameScreen.vibrationEnabled = false;
                     this.items[this.selectedIndex + 1] = GameScreen.getString(24);
                  }

                  SoundPlayer.play(327681);
               }
            } else if (this.selectedIndex == 1) {
               // 切换振动
               if (GameScreen.vibrationEnabled) {
                  GameScreen.vibrationEnabled = false;
                  this.items[this.selectedIndex] = GameScreen.getString(24);
               } else {
                  // Vibration can be turned on only when noVibration is false, but sound is
                  // switched off in either case. With noVibration set, pressing this row only
                  // mutes sound.
                  if (!GameScreen.noVibration) {
                     GameScreen.vibrationEnabled = true;
                     this.items[this.selectedIndex] = GameScreen.getString(23);
                     FontConfig.vibrate(300);
                  }

                  GameScreen.soundEnabled = false;
                  this.items[this.selectedIndex - 1] = GameScreen.getString(22);
                  SoundPlayer.stop();
               }

               // Settings are saved with writeRecord(0) after a change on the vibration row. The
               // sound row does not call writeRecord here.
               GameScreen.writeRecord(0);
            }
         } else if (this == GameScreen.aboutMenu) {
            // 关于
         } else if (this == GameScreen.versionMenu) {
            // 版本信息
         } else if (this == GameScreen.confirmExitMenu || this == GameScreen.exitConfirmMenu) {
            // 升级提示
            if (this.selectedIndex == 0) {
               // Row 0 either opens the demo URL and exits, or opens upgrade options when the
               // upgrade flow is enabled. Row 1 returns to nextScreen from the upgrade prompt but
               // exits from the exit prompt.
               if (!IceMM.mrcEnabled) {
                  GameScreen.launchAndExit(GameScreen.demoUrl);
               } else {
                  GameScreen.showMenu(GameScreen.upgradeOptionsMenu);
               }
            } else if (this.selectedIndex == 1) {
               if (nextScreen != null && this != GameScreen.exitConfirmMenu) {
                  GameScreen.showMenu(nextScreen);
               }

               if (this == GameScreen.exitConfirmMenu) {
                  GameScreen.exitGame();
               }
            }
         } else if (this == GameScreen.pauseMenu) {
            MenuScreen.screen.resetGame();
         } else if (this == GameScreen.demoExpiredMenu) {
            GameScreen.showMenu(GameScreen.confirmExitMenu);
         } else if (this == GameScreen.timeExpiredMenu) {
            GameScreen.launchAndExit(GameScreen.demoUrl);
         } else if (this == GameScreen.upgradeOptionsMenu) {
            // 升级选项
            if (this.items[this.selectedIndex].equals(GameScreen.apSubscribeText)) {
               GameScreen.mrcFlag = true;
            } else {
               GameScreen.mrcFlag = false;
            }

            // mrcFlag records whether the subscribe label was chosen, before either path runs. In
            // push mode the built URL is launched at once; otherwise the phone number is asked for
            // first.
            if (GameScreen.wapType.equals("push")) {
               GameScreen.launchAndExit(GameScreen.buildUrl(""));
            } else {
               GameScreen.showMenu(GameScreen.phoneEntryMenu);
            }
         } else if (this == GameScreen.cancelMenu) {
            // 退出
            GameScreen.exitGame();
         } else if (this == GameScreen.wapMenu && GameScreen.wapType.equals("push")) {
            // Only push mode acts on confirm here. In other modes the WAP screen shows text only
            // and confirm does nothing.
            if (this.selectedIndex == 0) {
               GameScreen.launchAndExit(GameScreen.wapUrl);
            } else if (this.selectedIndex == 1) {
               nextScreen = null;
               GameScreen.showMenu(GameScreen.mainMenu);
            }
         } else if (this == GameScreen.exitMenu) {
            if (this.selectedIndex == 0) {
               nextScreen = null;
               // In demo mode, quitting goes through a second prompt. On that prompt row 1 exits
               // and row 0 follows the upgrade path.
               if (GameScreen.demoMode) {
                  nextScreen = null;
                  GameScreen.showMenu(GameScreen.exitConfirmMenu);
               } else {
                  GameScreen.exitGame();
               }
            } else if (this.selectedIndex == 1 && nextScreen != null) {
               GameScreen.showMenu(nextScreen);
            }
         } else if (this == GameScreen.gameMenu) {
            // 主选项
            if (this.items[this.selectedIndex].equals(GameScreen.getString(12))) {
               // 继续
               GameScreen.clearInput();
               // State 100 resumes play. GameData.held is cleared unless keepHeld is set.
               GameScreen.state = 100;
               GameData.running = true;
               GameData.paused = false;
               if (!GameData.keepHeld) {
                  GameData.held = false;
               }

               // Keeps the gap between levelFrame and pauseFrame. Paused with pauseFrame 500 and
               // levelFrame 520, resuming at frame 900 gives 920.
               GameData.resumeFrame = GameScreen.frameCount + GameData.levelFrame - GameData.pauseFrame;
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(13))) {
               // 重新开始
               ++GameData.restartCount;
               // restartCount is incremented when the prompt opens, even if the player then backs
               // out of it.
               GameScreen.showMenu(GameScreen.restartMenu);
               // Index 1 is preselected, and on the restart screen it goes back to nextScreen
               // instead of restarting.
               GameScreen.restartMenu.selectedIndex = 1;
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(6))) {
               // 选项
               compactLayout = true;
               // compactLayout makes the options and about screens draw inside the in-game dialog
               // frame. Back clears it again.
               GameScreen.showMenu(GameScreen.optionsMenu);
               GameScreen.optionsMenu.selectedIndex = 0;
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(7))) {
               // 关于
               lines = GameScreen.formatWrapped(GameScreen.aboutMenu.items[0], FontConfig.screenWidth, 0);
               GameScreen.showMenu(GameScreen.aboutMenu);
               scrollReset = true;
               compactLayout = true;
            } else if (this.items[this.selectedIndex].equals(GameScreen.getString(2))) {
               // 重置
               GameScreen.showMenu(GameScreen.quitLevelMenu);
               // Index 1 is preselected, and on the quit screen it goes back to nextScreen
               // instead of quitting.
               GameScreen.quitLevelMenu.selectedIndex = 1;
            }
         } else if (this == GameScreen.restartMenu) {
            // 重新开始
            if (this.selectedIndex == 0) {
               nextScreen = null;
               // nextScreen is cleared first, then the level is cleared before a new game starts
               // from the current levelIndex.
               GameScreen.clearLevel();
               GameScreen.startNewGame();
            } else if (this.selectedIndex == 1 && nextScreen != null) {
               GameScreen.showMenu(nextScreen);
            }
         } else if (this == GameScreen.quitLevelMenu) {
            // 重置
            if (this.selectedIndex == 0) {
               // Quitting clears the level, rebuilds the game menu and reloads resources before
               // choosing the next screen. A nonzero reserved shows the phone notice with its
               // scroll reset; otherwise the main menu opens on row 0.
               nextScreen = null;
               GameData.paused = false;
               GameScreen.clearLevel();
               GameScreen.buildGameMenu();
               GameScreen.loadResources();
               if (GameScreen.reserved != 0) {
                  scrollReset = true;
                  GameScreen.showMenu(GameScreen.phoneErrorMenu);
               } else {
                  GameScreen.showMenu(GameScreen.mainMenu);
                  GameScreen.currentMenu.selectedIndex = 0;
               }
            } else if (this.selectedIndex == 1 && nextScreen != null) {
               GameScreen.showMenu(nextScreen);
            }
         } else if (this == GameScreen.soundMenu) {
            // 开始
            if (this.selectedIndex == 0) {
               // Row 0 turns sound on and writes the option labels directly, because this runs on
               // the sound prompt, not on the options menu. Row 1 turns sound off. Either way,
               // loadBrand follows.
               GameScreen.soundEnabled = true;
               GameScreen.optionsMenu.items[0] = GameScreen.getString(21);
               if (!GameScreen.noVibration) {
                  GameScreen.vibrationEnabled = false;
                  GameScreen.optionsMenu.items[1] = GameScreen.getString(24);
               }
            } else if (this.selectedIndex == 1) {
               GameScreen.soundEnabled = false;
            }

            MenuScreen.screen.loadBrand();
         } else if (this == GameScreen.bonusMenu) {
            // Confirming the bonus screen wipes progress the same way a fresh new game does.
            GameData.levelIndex = 0;
            GameData.unlockedLevels = 0;
            GameScreen.saveBytes[0] = 0;
            GameScreen.startNewGame();
         } else if (this == GameScreen.phoneErrorMenu) {
            // Only a reserved value of 2 leads on to savedText. For other values, confirm leaves
            // this screen as it is.
            if (GameScreen.reserved == 2) {
               GameScreen.showMenu(GameScreen.savedText);
            }
         } else if (this == GameScreen.extraMenu) {
         }
      } else if (!GameScreen.isKeyRepeat(4)) {
         GameScreen.isKeyRepeat(8);
      }
   }

   /**
    * Draws the screen that matches this instance by identity. Branches are tested in order, the
    * first match wins, and an instance that matches none draws nothing. The upgrade-flow screens
    * are drawn only while that flow is enabled.
    */
   public final void paint(Graphics graphics) {
      if (this == GameScreen.gameMenu) {
         drawDialogFrame(graphics);
         // 绘制选项
         this.drawItems(graphics, 70);
         GameScreen.drawSoftkeyBar(graphics, 2, 0, 2);
      } else if (this == GameScreen.mainMenu) {
         fillBackground(graphics);
         // 绘制选项
         this.drawItems(graphics, 50);
         GameScreen.drawSoftkeys(graphics, 2);
         // In cheat mode, a red GOD label is drawn in the top-left corner.
         if (GameScreen.cheatActive) {
            graphics.setColor(0xFF0000);
            graphics.drawString("GOD", 5, 5, 0);
         }
      } else if (this == GameScreen.dummyMenu) {
         // The dummy screen clears to black and shows an ellipsis at the screen centre. Anchor 17
         // is Graphics.HCENTER | Graphics.TOP.
         graphics.setColor(0);
         graphics.fillRect(0, 0, screen.getWidth(), screen.getHeight());
         graphics.setColor(0xFFFFFF);
         graphics.drawString("...", FontConfig.screenWidth / 2, FontConfig.screenHeight / 2, 17);
      } else if (this == GameScreen.newGameMenu) {
         fillBackground(graphics);
         TextRenderer.drawWrapped(1, graphics, GameScreen.strings[19], FontConfig.screenWidth / 2, 20, 18, 17);
         this.drawItems(graphics, FontConfig.promptMenuY);
         GameScreen.drawSoftkeys(graphics, 3);
      } else if (this == GameScreen.levelMenu) {
         fillBackground(graphics);
         // 绘制选项
         this.drawItems(graphics, 40);

         GameScreen.drawSoftkeys(graphics, 3);
      } else if (this == GameScreen.optionsMenu) {
         // Inside the game, options sit in the dialog frame with rows starting at y 90 and a
         // softkey bar below. From the main menu they fill the screen with rows starting at y 95.
         if (compactLayout) {
            drawDialogFrame(graphics);
         } else {
            fillBackground(graphics);
         }
         // 绘制选项
         this.drawItems(graphics, 95 - (compactLayout ? 5 : 0));
         if (compactLayout) {
            GameScreen.drawSoftkeyBar(graphics, 3, 0, 2);
         } else {
            GameScreen.drawSoftkeys(graphics, 3);
         }
      } else if (this == GameScreen.aboutMenu) {
         // The about screen draws only while dirty is set, and clears the flag as it does, so
         // calls with no pending change draw nothing.
         if (dirty) {
            dirty = false;
            if (compactLayout) {
               drawDialogFrame(graphics);
            } else {
               fillBackground(graphics);
            }

            // 绘制滚动列表
            if (compactLayout) {
               // In the dialog frame, the text area is 150 wide, starts at y 75 and is 70 high.
               // Full-screen, it starts at y 30 and is 150 high.
               this.drawScrollList(graphics, 0, 11, 150, 75, 70, false);
            } else {
               this.drawScrollList(graphics, 0, 11, FontConfig.aboutTextWidth, 30, 150, false);
            }

            if (compactLayout) {
               GameScreen.drawSoftkeyBar(graphics, 1, 0, 2);
            } else {
               GameScreen.drawSoftkeys(graphics, 1);
            }
         }
      } else if (this == GameScreen.versionMenu) {
         fillBackground(graphics);
         // 绘制滚动列表
         this.drawScrollList(graphics, 0, 11, FontConfig.versionTextWidth, 25, 150, false);
         GameScreen.drawSoftkeys(graphics, 1);
      } else if (this == GameScreen.confirmExitMenu || this == GameScreen.exitConfirmMenu) {
         fillBackground(graphics);
         TextRenderer.drawWrapped(1, graphics, GameScreen.upgradePrompt, FontConfig.screenWidth / 2, 20, 18, 17);
         // 绘制选项
         this.drawItems(graphics, FontConfig.promptMenuY);
         // The upgrade prompt and the exit prompt share one layout and differ only in their
         // softkey set.
         if (this == GameScreen.confirmExitMenu) {
            GameScreen.drawSoftkeys(graphics, 3);
         } else {
            GameScreen.drawSoftkeys(graphics, 2);
         }
      } else if (this == GameScreen.pauseMenu) {
         fillBackground(graphics);
         TextRenderer.drawWrapped(1, graphics, GameScreen.demoExtra, FontConfig.screenWidth / 2, 20, 18, 17);
         GameScreen.drawSoftkeys(graphics, 3);
      } else if (this == GameScreen.demoExpiredMenu) {
         fillBackground(graphics);
         TextRenderer.drawWrapped(1, graphics, GameScreen.playExpiredText, FontConfig.screenWidth / 2, 20, 18, 17);
         GameScreen.drawSoftkeys(graphics, 3);
      } else if (this == GameScreen.timeExpiredMenu) {
         fillBackground(graphics);
         TextRenderer.drawWrapped(1, graphics, GameScreen.timeExpiredText, FontConfig.screenWidth / 2, 20, 18, 17);
         GameScreen.drawSoftkeys(graphics, 3);
      } else if (IceMM.mrcEnabled && this == GameScreen.upgradeOptionsMenu) {
         fillBackground(graphics);
         // 绘制选项
         this.drawItems(graphics, 50);
         GameScreen.drawSoftkeys(graphics, 3);
      } else if (IceMM.mrcEnabled && this == GameScreen.phoneEntryMenu) {
         fillBackground(graphics);
         // The typed number appears below the prompt text after a blank line.
         TextRenderer.drawWrapped(
            1, graphics, GameScreen.apPhoneText + "\n\n" + GameScreen.formatPhone(), FontConfig.screenWidth / 2, 20, 18, 17
         );
         GameScreen.drawSoftkeys(graphics, 3);
      } else if (IceMM.mrcEnabled && (this == GameScreen.cancelMenu || this == GameScreen.errorMenu)) {
         fillBackground(graphics);
         // adsEnabled, set by the URL check when the number was submitted, chooses between the
         // success and failure text.
         if (this == GameScreen.cancelMenu) {
            TextRenderer.drawWrapped(
               1, graphics, GameScreen.adsEnabled ? GameScreen.apSucceedText : GameScreen.apFailText, FontConfig.screenWidth / 2, 20, 18, 17
            );
            GameScreen.drawSoftkeys(graphics, 2);
         } else {
            TextRenderer.drawWrapped(1, graphics, GameScreen.apErrorText, FontConfig.screenWidth / 2, 20, 18, 17);
            GameScreen.drawSoftkeys(graphics, 1);
         }
      } else if (this == GameScreen.wapMenu) {
         fillBackground(graphics);
         // Push mode shows a confirm prompt with selectable rows. Other modes show only text with
         // a single softkey.
         if (GameScreen.wapType.equals("push")) {
            TextRenderer.drawWrapped(1, graphics, GameScreen.wapConfirm, FontConfig.screenWidth / 2, 20, 18, 17);
            // 绘制选项
            this.drawItems(graphics, FontConfig.promptMenuY);
            GameScreen.drawSoftkeys(graphics, 3);
         } else {
            TextRenderer.drawWrapped(1, graphics, GameScreen.wapMenuText, FontConfig.screenWidth / 2, 20, 18, 17);
            GameScreen.drawSoftkeys(graphics, 1);
         }
      } else if (this == GameScreen.exitMenu) {
         fillBackground(graphics);
         TextRenderer.drawText(1, graphics, GameScreen.strings[20], FontConfig.screenWidth / 2, 60, 17);
         // 绘制选项
         this.drawItems(graphics, 110);
         GameScreen.drawSoftkeys(graphics, 3);
      } else if (this == GameScreen.soundMenu) {
         GameScreen.fillScreen(graphics, 0x114D8E);
         TextRenderer.drawText(1, graphics, this.title, FontConfig.screenWidth / 2, 60, 17);
         // 绘制选项
         this.drawItems(graphics, 110);
         GameScreen.drawSoftkeys(graphics, 2);
      } else if (this == GameScreen.restartMenu) {
         drawDialogFrame(graphics);
         TextRenderer.drawWrapped(1, graphics, this.title, FontConfig.screenWidth / 2, 70, 150, 18, 17);
         // 绘制选项
         this.drawItems(graphics, 115);
         GameScreen.drawSoftkeyBar(graphics, 3, 0, 2);
      } else if (this == GameScreen.quitLevelMenu) {
         drawDialogFrame(graphics);
         TextRenderer.drawWrapped(1, graphics, this.title, FontConfig.screenWidth / 2, 70, 150, 18, 17);
         // 绘制选项
         this.drawItems(graphics, 115);
         GameScreen.drawSoftkeyBar(graphics, 3, 0, 2);
      } else if (this == GameScreen.bonusOptionMenu) {
         fillBackground(graphics);
         // Title and body wrap to nine tenths of the screen width, so a 240-pixel screen gives 216
         // pixels.
         TextRenderer.drawWrapped(1, graphics, this.title, FontConfig.screenWidth >> 1, FontConfig.noticeTitleY, FontConfig.screenWidth * 9 / 10, 18, 17);
         // The scrolling body and its softkeys appear only when reserved is 1. For any other
         // value, only the title is drawn over the background.
         if (GameScreen.reserved == 1) {
            this.drawScrollList(graphics, 0, 11, FontConfig.screenWidth * 9 / 10, FontConfig.noticeBodyY, FontConfig.screenHeight / 3, false);
         }
         if (GameScreen.reserved == 1) {
            GameScreen.drawSoftkeyLabels(graphics, 1, GameScreen.strings[2], GameScreen.strings[73]);
         }
      } else if (this == GameScreen.bonusMenu) {
         fillBackground(graphics);
         TextRenderer.drawWrapped(1, graphics, this.title, FontConfig.screenWidth >> 1, FontConfig.bonusTitleY, FontConfig.screenWidth * 9 / 10, 18, 17);
         TextRenderer.drawWrapped(1, graphics, this.items[0], FontConfig.screenWidth >> 1, FontConfig.bonusBodyY, FontConfig.screenWidth * 9 / 10, 18, 17);
         GameScreen.drawSoftkeys(graphics, 3);
      } else if (this == GameScreen.phoneErrorMenu) {
         fillBackground(graphics);
         TextRenderer.drawWrapped(1, graphics, this.title, FontConfig.screenWidth >> 1, FontConfig.noticeTitleY, FontConfig.screenWidth * 9 / 10, 18, 17);
         // With reserved 1, the body scrolls from lines. Otherwise items[0] is wrapped in place
         // and a different softkey set is drawn.
         if (GameScreen.reserved == 1) {
            this.drawScrollList(graphics, 0, 11, FontConfig.screenWidth * 9 / 10, FontConfig.noticeBodyY, FontConfig.screenHeight / 3, false);
         } else {
            TextRenderer.drawWrapped(1, graphics, this.items[0], FontConfig.screenWidth >> 1, FontConfig.noticeBodyY, FontConfig.screenWidth * 9 / 10, 18, 17);
         }
         if (GameScreen.reserved == 1) {
            GameScreen.drawSoftkeyLabels(graphics, 1, GameScreen.strings[2], GameScreen.strings[73]);
         } else {
            GameScreen.drawSoftkeyLabels(graphics, 3, GameScreen.strings[2], GameScreen.strings[73]);
         }
      } else if (this == GameScreen.extraMenu) {
         fillBackground(graphics);
         // Only a selectedOption of 1 draws anything beyond the background.
         if (GameScreen.selectedOption == 1) {
            TextRenderer.drawWrapped(1, graphics, this.title, FontConfig.screenWidth >> 1, FontConfig.extraTitleY, FontConfig.screenWidth * 9 / 10, 18, 17);
            this.drawScrollList(graphics, 0, 11, FontConfig.screenWidth * 9 / 10, FontConfig.extraBodyY, FontConfig.extraBodyHeight, false);
         }
         if (GameScreen.selectedOption == 1) {
            GameScreen.drawSoftkeyLabels(graphics, 1, GameScreen.strings[2], GameScreen.strings[73]);
         }
      }
   }

   public static void fillBand(Graphics graphics, int y, int height) {
      drawBand(graphics, y, height);
   }

   /**
    * Paints a full-width band in the menu background colour. drawRect covers width plus one
    * pixels, so an outline one narrower than the screen ends on the last column and is height plus
    * one rows tall.
    */
   public static void drawBand(Graphics graphics, int y, int height) {
      graphics.setColor(0x64B9E3);
      graphics.fillRect(0, y, FontConfig.screenWidth, height);
      graphics.setColor(0x0961E4);
      graphics.drawRect(0, y, FontConfig.screenWidth - 1, height);
   }

   /**
    * Clears the whole screen to the shared menu background colour, the same colour the bands and
    * dialog use.
    */
   private static void fillBackground(Graphics graphics) {
      GameScreen.fillScreen(graphics, 0x64B9E3);
   }

   // 绘制居中的对话框边框及底部软键栏
   private static void drawDialogFrame(Graphics graphics) {
      // The 170 by 105 box is centred with (screen size - box size) >> 1, since minus binds
      // tighter than shift. On a 176 by 208 screen, x is 3 and y is 51.
      int width = 170;
      int height = 105;
      int x = FontConfig.screenWidth - width >> 1;
      int y = FontConfig.screenHeight - height >> 1;
      graphics.setColor(0x64B9E3);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(0x68ABCF);
      graphics.drawRect(x, y, width, height);
      // Three more outlines, each one pixel further out, give the box a four-pixel border.
      graphics.setColor(0xC8FFED);
      graphics.drawRect(x - 1, y - 1, width + 2, height + 2);
      graphics.setColor(0x68BAE3);
      graphics.drawRect(x - 2, y - 2, width + 4, height + 4);
      graphics.setColor(0x0961E4);
      graphics.drawRect(x - 3, y - 3, width + 6, height + 6);
      // The softkey bar is 19 pixels high and starts 22 pixels above the bottom. Lines in three
      // colours at y, y + 1 and y + 2 thicken its top and bottom edges, and the last bottom line
      // lands on the final screen row.
      y = FontConfig.screenHeight - 19 - 3;
      graphics.setColor(0x64B9E3);
      graphics.fillRect(0, y, FontConfig.screenWidth, 19);
      graphics.setColor(0x40A1E5);
      graphics.drawLine(0, y, FontConfig.screenWidth, y);
      graphics.drawLine(0, y + 19, FontConfig.screenWidth, y + 19);
      ++y;
      graphics.setColor(0x004DCD);
      graphics.drawLine(0, y, FontConfig.screenWidth, y);
      graphics.drawLine(0, y + 19, FontConfig.screenWidth, y + 19);
      ++y;
      graphics.setColor(0x000100);
      graphics.drawLine(0, y, FontConfig.screenWidth, y);
      graphics.drawLine(0, y + 19, FontConfig.screenWidth, y + 19);
   }

   // 绘制滚动列表
   // autoScroll 为 true 时文本随时间自动上移, 否则按键翻动
   private void drawScrollList(Graphics graphics, int font, int lineHeight, int width, int top, int height, boolean autoScroll) {
      if (scrollReset) {
         MenuScreen.scrollOffset = 0;
         lineCount = lines.length;
         scrollReset = false;
      }

      if (lineCount != 0) {
         // Timed mode draws items[0] wrapped, not lines. The text starts at the bottom of the area
         // and rises 3 pixels per frame since lastTick. With top 30 and height 150, it sits at y
         // 150 after 10 frames. Once the last line passes above top, lastTick is restamped and the
         // text starts over.
         if (autoScroll) {
            // 根据指定的范围动态的变换字符串行的位置
            int y = top + height - (GameScreen.frameCount - lastTick) * 3;
            graphics.setClip(0, top, FontConfig.screenWidth, height);
            // 绘制字符串行
            TextRenderer.drawWrapped(font, graphics, this.items[0], FontConfig.screenWidth / 2, y, width, lineHeight, 17);
            graphics.setClip(0, 0, FontConfig.screenWidth, FontConfig.screenHeight);
            if (y + lineCount * lineHeight < top) {
               lastTick = GameScreen.frameCount;
               return;
            }
         } else {
            // Key 2 moves the text up one line and key 1 moves it down. These keys are read here,
            // during painting, not in handleInput.
            int previousOffset = MenuScreen.scrollOffset;
            if (GameScreen.consumeKey(2)) {
               MenuScreen.scrollOffset -= lineHeight;
            } else if (GameScreen.consumeKey(1)) {
               MenuScreen.scrollOffset += lineHeight;
            }

            int y;
            // A move past either end is undone by restoring the old offset. Example with top 30,
            // height 150, line height 11 and 20 lines: offset -77 gives y -47, and -47 + 21 * 11 =
            // 184 > 180, so it holds. One more step to -88 gives 173 <= 180, so the offset goes
            // back to -77.
            if ((y = top + MenuScreen.scrollOffset) > top) {
               y = top;
               MenuScreen.scrollOffset = previousOffset;
            } else if (y + (lineCount + 1) * lineHeight <= top + height) {
               MenuScreen.scrollOffset = previousOffset;
               y = top + MenuScreen.scrollOffset;
            }

            // The up arrow shows while text starts above top. The down arrow shows while the text
            // runs more than one line past the bottom of the area.
            if (y < top) {
               GameScreen.arrowUpSprite.draw(graphics, FontConfig.screenWidth - 14 >> 1, top - 15);
            }

            if (y + (lineCount + 1) * lineHeight > top + height + lineHeight) {
               GameScreen.arrowDownSprite.draw(graphics, FontConfig.screenWidth - 14 >> 1, top + height + 15 - 10);
            }

            int firstLine = (top - y) / lineHeight;
            int visibleLines;
            if ((visibleLines = height / lineHeight) > lineCount - firstLine) {
               visibleLines = lineCount - firstLine;
            }

            // Rows are placed from top rather than from y. Because offsets move only in whole
            // lines, the two give the same placement.
            for (int line = 0; line < visibleLines; ++line) {
               TextRenderer.drawText(font, graphics, lines[firstLine + line], FontConfig.screenWidth / 2, top + line * lineHeight, 17);
            }
         }
      }
   }

   // 绘制菜单里的选项
   private void drawItems(Graphics graphics, int y) {
      // Rows are 18 pixels apart, starting at the given y, and each label is centred on the
      // screen.
      for (int index = 0; index < this.itemCount(); ++index) {
         if (this.selectedIndex != index) {
            TextRenderer.drawText(1, graphics, this.items[index], FontConfig.screenWidth / 2, y, 17);
         } else {
            TextRenderer.drawText(1, graphics, this.items[index], FontConfig.screenWidth / 2, y, 17);
            // The cursor x is half of (screen width - label width - 30), which is 15 pixels left
            // of where a screen-centred label of that width begins. On a 176-wide screen with a
            // 60-pixel label, that gives x 43.
            GameScreen.cursorSprite.draw(
               graphics, FontConfig.screenWidth - TextRenderer.stringWidth(1, this.items[index]) - 30 >> 1, y + 2
            );
         }

         y += 18;
      }
   }
}
