/*
 * Runs a memory-tile game: a square grid of buttons is built, a random set of tiles is lit for a
 * few seconds and then hidden, and the player must click those tiles from memory. initGame loads
 * saved progress from SharedPreferences and builds the board. It then starts either the first-run
 * guide or nextGame, which picks tiles, starts the countdown bar and calls prepareGame to hide the
 * tiles when the wait ends. onBoardTileSelected scores each click and, once a round is complete,
 * hands off to continueToNext, which levels up, grows the board and saves. Wrong clicks spend
 * lives, and running out offers a life for coins or ends the game. One Handler carries both the
 * countdown and the hide-tiles runnables, and each is cancelled before it is posted again.
 */
package com.symetra.memorytiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symetra.memorytiles.util.AdClassHelper;
import com.symetra.memorytiles.util.GameAnimations;
import com.symetra.memorytiles.util.GamePoints;
import com.symetra.memorytiles.util.LuckyDrawHelper;
import com.symetra.memorytiles.util.Util;

import java.util.ArrayList;
import java.util.Random;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * All game state lives in this activity's fields and is changed directly by dialog listeners and
 * Handler runnables, which all run on the main thread.
 */
public class GameActivity extends Activity {

    /**
     * Kept so anonymous listeners can reach the activity, since "this" inside them refers to the
     * listener.
     */
    private Context context;

    /**
     * Rows and columns of the grid, so a board holds boardSize*boardSize tiles.
     */
    private int boardSize;
    private int currentGameLevel;
    /**
     * Must never exceed boardSize*boardSize, or nextTiles can never collect enough distinct tiles
     * and loops forever.
     */
    private int countTilesForGame;//number of right tiles for a given board
    /**
     * Reset to 0 by prepareGame at each showing, so a replay restarts the count for the round.
     */
    private int countRightClicks;
    /**
     * Counts every tile click, right, wrong or hinted, and is saved and shown in the tiles box.
     */
    private int countTotalClicks;
    /**
     * Can drop below 0: at 0 the player may decline a bought life and keep playing, and the next
     * wrong click takes it to -1.
     */
    private int countLifesAvailable;

    private ArrayList<Integer> boardTiles=new ArrayList<Integer>(); //Contains list of tiles total on our board
    private ArrayList<Integer> gameTiles=new ArrayList<Integer>();  // Game tiles - These are the tiles that game needs us to select
    /**
     * showTileHint draws from this list, so it holds only tiles not yet found in the current
     * showing.
     */
    private ArrayList<Integer> tilesReminingToPlay=new ArrayList<Integer>(); // Game tiles that are yet to be marked by the user

    /**
     * Rounds finished since the last level-up. It is not saved, so a restart or relaunch begins
     * the level's round count again at 0.
     */
    private int countGamesPlayedOnThisBoard;
    /**
     * False while tiles are on show; only the hide-tiles runnable sets it true, and both tile
     * clicks and doAction are ignored until then.
     */
    private boolean isReadyToPlay = false;

    private TableLayout tableContainer;
    private SharedPreferences pref = null;
    /**
     * Grows by 2 for each right tile and is saved with the rest of the progress.
     */
    private long overallScore;
    private boolean isGameOver = false;
    private ProgressBar progressBarTimer;

    private AdClassHelper adClass;
    private GamePoints gamePoints;
    private GameAnimations gameAnimations;

    private LuckyDrawHelper luckyDrawHelper;
    private FloatingActionButton fabLuckyDrawSpin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        context=this;

        // Has to be opened before initGame, which reads every saved value from it.
        pref = getSharedPreferences(Util._PREF_NAME, Context.MODE_PRIVATE);

        //Set up gamepoints and animations
        gamePoints=new GamePoints(this,findViewById(R.id.textCoins));
        gameAnimations=new GameAnimations(this);
        // Built after gamePoints because it is given that object to credit coins.
        adClass=new AdClassHelper(this, gamePoints);

        //Lucky Draw Button
        fabLuckyDrawSpin=findViewById(R.id.fabLuckyDrawSpin);
        // The button starts hidden and is handed to LuckyDrawHelper, which nextGame creates only
        // once the level is above 2.
        fabLuckyDrawSpin.hide();

        initGame();

    }

    /**
     * Shows the bare count, which can read 0 while the player keeps playing without lives.
     */
    private void showLifes() {
        Button btLifes=findViewById(R.id.btLife);
        btLifes.setText(countLifesAvailable+"");
        gameAnimations.bounce(btLifes);
    }

    /**
     * Used both at launch and for a restart from the game-over dialog. Board size, level, tile
     * count, clicks and score resume from saved values, while lives and the round count start
     * fresh.
     */
    private void initGame() {

        //Init Game Variables
        boardSize = pref.getInt(Util._LABEL_BOARD_SIZE, Util._INITIAL_BOARD_SIZE);
        currentGameLevel =pref.getInt(Util._LABEL_LEVEL,1);
        // The default is taken from the board size only when no tile count has been saved yet.
        countTilesForGame =pref.getInt(Util._LABEL_COUNT_TILES, Util.getInitialCountTilesForGame(boardSize));

        countTotalClicks=pref.getInt(Util._LABEL_COUNT_CLICKS,0);
        overallScore = pref.getLong(Util._LABEL_OVERALL_SCORE,0);
        countGamesPlayedOnThisBoard=0;
        countLifesAvailable =Util._LIMIT_LIFES_PER_GAME; //Giving 3 lifes.

        //Init Collections
        boardTiles.clear();
        // The lists are emptied here and prepareBoard refills boardTiles with the ids of the new
        // grid.
        gameTiles.clear();
        tilesReminingToPlay.clear();

        //Initialize
        progressBarTimer=findViewById(R.id.progressBarTimer);

        showLifes();
        // Has to run before nextGame, since nextTiles draws its tiles from boardTiles.
        prepareBoard();
        updateScoreBoard();

        // On first launch the guide runs and the first round waits until its last item is
        // dismissed. The flag is committed at once so the guide is only started on that first run.
        if(pref.getBoolean(Util._LABEL_IS_IT_FIRSTTIME, true)){
            showGameGuide();
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(Util._LABEL_IS_IT_FIRSTTIME, false);
            editor.commit();
        }else{
            nextGame();
        }

    }

    /**
     * Starts a round. It is reached from initGame, the guide's last item, the result dialog's Next
     * button and the exit dialog's No button.
     */
    private void nextGame(){
        // The helper is created once, the first time a round starts above level 2, and is kept for
        // the life of the activity.
        if(luckyDrawHelper==null && currentGameLevel >2){
            luckyDrawHelper=new LuckyDrawHelper(this,adClass,gamePoints,fabLuckyDrawSpin,true);
        }
        nextTiles();
        //Next Game Tiles are Ready. Lets show in on screen.
        int waittime=5000;
        if(currentGameLevel >20){
            waittime=7500;
        }
        if(boardSize<=5 && countTilesForGame <=boardSize){
            waittime=3000;
        }

        // Tints the bar each round before it is refilled to the full wait time.
        progressBarTimer.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN );//Set Progress bar color
        progressBarTimer.setMax(waittime);
        progressBarTimer.setProgress(waittime);
        progressBarTimer.setVisibility(View.VISIBLE);
        // The bar counts down in 50 ms steps. For example, 5000 ms drains in 100 ticks. The
        // runnable is kept in a field so it can post itself again. When the next step would reach
        // zero or below, the bar is set to 0 and the countdown stops. A countdown still running
        // from an earlier round is stopped first.
        handlerTimer.removeCallbacks(runnableTimer);
        runnableTimer=new Runnable() {
            @Override
            public void run() {
                // From 5000 the bar drops by 50 per run, so the 100th run finds 50 left, fails
                // this test and zeroes the bar.
                if((progressBarTimer.getProgress()-50)>0){
                    progressBarTimer.setProgress(progressBarTimer.getProgress()-50);
                    handlerTimer.postDelayed(runnableTimer,50);
                }else{
                    progressBarTimer.setProgress(0);
                    handlerTimer.removeCallbacks(runnableTimer);
                }
            }
        };
        handlerTimer.post(runnableTimer);

        // The hide runnable uses the same wait, so the tiles vanish at about the time the bar
        // empties.
        prepareGame(waittime);// This will initiate a game with tiles visible for waittime milliSeconds
    }

    /**
     * Created when the activity is constructed. The runnable fields let removeCallbacks cancel the
     * pending countdown or hide before a new one is posted.
     */
    private Handler handlerTimer=new Handler();
    private Runnable runnableTimer=null;
    private Runnable runnableHideTiles=null;


    /**
     * Tiles found in the last round were disabled, so every tile is re-enabled and painted empty.
     * prepareGame then repaints only the new game tiles.
     */
    private void resetBoard(){
        Button currentButtonSelected;
        for (int i = 0; i < boardTiles.size(); i++) {
            currentButtonSelected=findViewById(boardTiles.get(i));
            currentButtonSelected.setEnabled(true);
            Util.updateBGColor(currentButtonSelected,R.color.colorEmptyTile);
        }
    }

    /**
     * The tiles box shows countTotalClicks, not the number of tiles on the board.
     */
    private void updateScoreBoard(){
        ((TextView)findViewById(R.id.textLevel)).setText(currentGameLevel +"");
        ((TextView)findViewById(R.id.textTiles)).setText(countTotalClicks+"");
        ((TextView)findViewById(R.id.textScore)).setText(overallScore +"");
    }

    /**
     * Rebuilds the whole grid. It is called from initGame and from continueToNext when the board
     * grows, and each tile id is recorded in boardTiles.
     */
    private void prepareBoard() {
        tableContainer=findViewById(R.id.tableContainer);
        tableContainer.removeAllViews(); //Just in case
        boardTiles.clear(); // The old board's ids go with its tiles
        tableContainer.setBackgroundResource(R.drawable.boardlayout);
        tableContainer.setPadding(2, 2, 2, 2);

        // Tile side is the screen width divided by boardSize+1, plus a size-dependent bonus, and
        // the margin shrinks as the board grows. For example, 1080 px wide with boardSize 4 gives
        // 1080/5 = 216, plus 22 = 238 px, with 4 px margins.
        int height = getApplicationContext().getResources().getDisplayMetrics().widthPixels/(boardSize+1);
        int marginA=2; //margin between tiles
        if(boardSize<5){
            height+=22;
            marginA=4;
        }else if(boardSize>=5 && boardSize<6){
            height+=20;
            marginA=4;
        }else if(boardSize>=6 && boardSize<7){
            height+=10;
            marginA=3;
        }else if(boardSize>=7 && boardSize<8){
            height+=10;
            marginA=3;
        }else if(boardSize>=8 && boardSize<9){
            height+=5;
            marginA=2;
        }else if(boardSize>=9 && boardSize<10){
            height+=5;
            marginA=2;
        }else{
            height+=3;
            marginA=2;
        }
        // Every tile's wrapper is added with this one params object, so all tiles share the same
        // size and margins.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(height, height); // Tiles size SXS - These represent the size of the tiles that will be displayed
        lp.setMargins(marginA, marginA, marginA, marginA); //Gap between each tile

        Button currentTile;
        int tileId;
        LinearLayout ll;
        TableRow tr;

        for (int i = 0; i <boardSize; i++) {
            tr = new TableRow(this);
            tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));//Set ROW Width and height
            tr.setGravity(Gravity.CENTER);//Set ROW gravity
            tableContainer.addView(tr);
            for (int j = 0; j <boardSize; j++) {

                currentTile = new Button(this, null, android.R.attr.button);
                currentTile.setText("");
                // The id encodes row and column, and it is how every other method finds a tile
                // through findViewById.
                tileId = Util.makeID(i,j);
                boardTiles.add(tileId);
                currentTile.setId(tileId);//Set the ID of the tile that mathches both row and col

                currentTile.setGravity(Gravity.CENTER);
                //Set Layout for this Button
                currentTile.setBackgroundResource(R.drawable.tilelayout);
                Util.updateBGColor(currentTile,R.color.colorEmptyTile);

                currentTile.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicks during the display phase are dropped here rather than by
                        // disabling the buttons.
                        if(isReadyToPlay) {
                            onBoardTileSelected(v);
                        }
                    }
                });

                // The wrapper carries the border drawable and takes the grid layout params, while
                // the button fills it.
                ll=new LinearLayout(this); //Special Layout to add tile selection border
                ll.setBackgroundResource(R.drawable.tilelayout);
                ll.addView(currentTile,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                tr.addView(ll, lp);
            }
        }
    }


    /**
     * Only v's id is used, and the real button is looked up through findViewById, so showTileHint
     * can pass any View that carries a board id.
     */
    private void onBoardTileSelected(View v) {

        countTotalClicks++;
        // Right tiles are disabled once clicked, so a found tile cannot be scored twice by
        // clicking it again.
        if(gameTiles.contains(v.getId())){

            Button currentButtonSelected=findViewById(v.getId());
            currentButtonSelected.setEnabled(false); //Disable after being used
            Util.updateBGColor(currentButtonSelected,R.color.colorRightTile);

            // Further down, the found id is first turned into its position with indexOf, because
            // remove(int) on this list removes by position, not by value.
            countRightClicks++;
            overallScore++; //+1 for finding the right tile
            overallScore++; //+1 again

            //Remove selected tile from hints array
            tilesReminingToPlay.remove(tilesReminingToPlay.indexOf(v.getId()));

            // The round ends when the number of right clicks reaches the tile count.
            // continueToNext runs 150 ms later, after the score-board update at the end of this
            // method.
            if(countRightClicks ==countTilesForGame){

                gamePoints.addOrRemovePoints(GamePoints.POINTS_FOR_EACH_GAME_COMPLETION); //Add coins for current round

                //Validated. Therefore moving current values to result
                //AND prepare for next game
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        continueToNext();
                    }
                }, 150); //End current game
            }
        }else{
            // Clicked Wrong tile.
            Util.updateBGColor(findViewById(v.getId()),R.color.colorWrongTile);
            // With 3 lives, the third wrong click leaves 0 and the branch below opens. Declining a
            // life at 0 keeps play going, and the next wrong click reaches -1, where declining
            // ends the game.
            countLifesAvailable--;

            if(countLifesAvailable <1){
                //0 or negative value

                if(gamePoints.getTotalPoints()>= GamePoints.POINTS_TO_BUY_LIFE){

                    // Yes calls buyLife, which opens a second confirmation dialog before any coins
                    // are spent.
                    final Dialog dialog=Util.createMessageDialog(this,getString(R.string.wanttobuylife),false);
                    dialog.findViewById(R.id.btYes).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buyLife();
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.btNo).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(countLifesAvailable <0){
                                gameOver(); //Only if countLifesAvailable is less than zero.
                            }else{
                                showLifes();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    // With too few coins to buy a life, reaching 0 ends the game at once.
                    gameOver();
                }
            }else{
                //Life is still available
                showLifes();
            }

        }

        //Update score after processing for right or wrong tile
        updateScoreBoard();
    }


    /**
     * Shown after every finished round. progressCount is 0 exactly when continueToNext has just
     * reset the round count on a level-up. For example, with a limit of 5 and 2 rounds played,
     * 2*100/5 gives 40.
     */
    private void showDialogNextGame() {
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_game_result);
        // Back cannot close this dialog, so the player must choose Next or Home.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        final int progressCount=(countGamesPlayedOnThisBoard*100/Util._GAMES_LIMIT_ON_A_BOARD);

        ((TextView)dialog.findViewById(R.id.textMessage)).setText(Html.fromHtml(progressCount==0?getString(R.string.congrats):getString(R.string.youmadeit)));

        TextView textProgressLevel=dialog.findViewById(R.id.textProgressLevel);
        TextView textProgressGame=dialog.findViewById(R.id.textProgressGame);
        TextView progressIcon=dialog.findViewById(R.id.progressIcon);

        DisplayMetrics metrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //Center the icon
        ((RelativeLayout.LayoutParams)progressIcon.getLayoutParams()).setMargins(metrics.widthPixels/2-140,150,0,0); //Change width

        if(progressCount==0){
            textProgressGame.setVisibility(View.GONE);
            textProgressLevel.setText(getString(R.string.goingtonextlevel)+" "+this.currentGameLevel);
            progressIcon.setBackgroundResource(R.drawable.congratulations);
        }else{
            textProgressLevel.setText(getString(R.string.stLevel)+" "+this.currentGameLevel);
            textProgressGame.setText(getString(R.string.stGame)+" "+ countGamesPlayedOnThisBoard +"/5");
            progressIcon.setBackgroundResource(R.drawable.good);
        }

        ProgressBar progressBar=dialog.findViewById(R.id.progressBar);
        progressBar.setMax(Util._GAMES_LIMIT_ON_A_BOARD);
        progressBar.setProgress(countGamesPlayedOnThisBoard);
        if(progressCount==0){
            progressBar.setVisibility(View.GONE);
        }

        TextView textBonus = dialog.findViewById(R.id.textBonus);

        // A level-up asks for a reward of 60 and an ordinary round for POINTS_BONUS. The link
        // hides itself after one tap, so the reward is requested at most once per dialog.
        textBonus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(progressCount==0){
                    adClass.showRewardVideoAd(60);  //Giving double points for complete level
                }else {
                    adClass.showRewardVideoAd(GamePoints.POINTS_BONUS);  //Giving additional
                }
                v.setVisibility(View.GONE);
            }
        });
        textBonus.setText(Html.fromHtml(progressCount==0?"You got 30 coins.<br><br><a><u>Earn +2X coins.</u></a>":"<a><u>Earn extra 25 coins</u></a>"));
        // The bonus link is offered only when a reward ad is already loaded.
        if(adClass.isRewardLoaded()){
            textBonus.setVisibility(View.VISIBLE);
        }else{
            textBonus.setVisibility(View.GONE);
        }

        int width=Util.getButtonWidth(dialog.getWindow().getWindowManager().getDefaultDisplay(),2);

        Button btNext = dialog.findViewById(R.id.btNext);
        Util.updateBGColor(btNext,R.color.colorDialogYes);
        if(progressCount==0){
            btNext.setText(getString(R.string.stContinue));
        }else {
            btNext.setText(getString(R.string.next));
        }
        btNext.setWidth(width);
        // Both buttons lead back to play: Next starts a round directly, and Home opens the exit
        // dialog, whose No button also calls nextGame.
        btNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                nextGame();
            }
        });

        Button btHome = dialog.findViewById(R.id.btHome);
        btHome.setWidth(width);
        Util.updateBGColor(btHome,R.color.colorDialogNo);
        btHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDialogExit();
            }
        });

    }


    /**
     * Runs after each finished round. Every _GAMES_LIMIT_ON_A_BOARD rounds it awards level coins,
     * shows an interstitial, adds one tile and one level, and grows the board once the tile count
     * passes the limit for its size.
     */
    private void continueToNext() {

        isGameOver = false;
        countGamesPlayedOnThisBoard++;

        if(countGamesPlayedOnThisBoard == Util._GAMES_LIMIT_ON_A_BOARD){
            //Game has played for 5 times on this board. Hence moving to next GameLevel

            gamePoints.addOrRemovePoints(GamePoints.POINTS_FOR_LEVEL_COMPLETE);//Add coins for this level

            // Progress is saved only on a level-up here, so rounds finished inside a level are not
            // saved.
            adClass.showInterstitialAd(); //Show ad on each level up

            countGamesPlayedOnThisBoard=0; //Reset
            countTilesForGame++; //Add +1 for number of tiles in game
            currentGameLevel++; // bump up the level

            if(countTilesForGame > Util.getCountTilesLimitForGame(boardSize)){
                //To the limit. Increase board size and reset tilesCnt
                boardSize++; // +1 for board size
                // The new, larger board starts again from that size's initial tile count.
                countTilesForGame=Util.getInitialCountTilesForGame(boardSize); //Reset tiles count for this board.
                // The grid is rebuilt now, so the next nextTiles draws from the new board's ids.
                prepareBoard();
            }

            saveGame(); //Save current game stats

        }

        updateScoreBoard();
        showDialogNextGame();
    }

    /**
     * Called on every level-up and on game over. commit writes synchronously before the score is
     * sent to the leaderboard.
     */
    private void saveGame(){
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putInt(Util._LABEL_BOARD_SIZE, boardSize);
        editor.putInt(Util._LABEL_COUNT_TILES, countTilesForGame);
        editor.putInt(Util._LABEL_LEVEL, currentGameLevel);
        editor.putInt(Util._LABEL_COUNT_CLICKS, countTotalClicks);
        editor.putLong(Util._LABEL_OVERALL_SCORE, overallScore);
        editor.commit();

        Util.gameBoards.submitGameScore(currentGameLevel, overallScore); //Submit score to leaderboard
    }

    /*
    * Select Tiles for next round/game
    * */
    private void nextTiles() {

        Util.log("countTilesForGame: "+countTilesForGame);

        gameTiles.clear();

        // Draws random positions until enough distinct tile ids are collected, and skips any
        // repeats. This needs countTilesForGame to be at most boardTiles.size().
        while(gameTiles.size()!=countTilesForGame){
            int index=new Random().nextInt(boardTiles.size());//Select a random position from 0 to array size
            if(!gameTiles.contains(boardTiles.get(index))){
                gameTiles.add(boardTiles.get(index));
            }
        }
    }

    private void prepareGame(int waitTime) {
        //Displays and highlights tiles on the screen
        isReadyToPlay=false;
        // Also used by the replay button, which shows the same gameTiles again for 3000 ms and
        // clears any tiles already found in this round.
        countRightClicks =0;

        //Preparing Hints
        tilesReminingToPlay.clear();
        tilesReminingToPlay.addAll(gameTiles);

        // Runs before the game tiles are painted, because it paints every tile empty and
        // re-enables it.
        resetBoard(); //Re-initialize board

        Button currentTile;
        for (int i = 0; i < gameTiles.size(); i++) {
            currentTile=findViewById(gameTiles.get(i));
            Util.updateBGColor(currentTile,R.color.colorGameTile);
            currentTile.setEnabled(true);
        }


        // A round started before the last hide ran cancels it, so it cannot hide the new tiles early.
        handlerTimer.removeCallbacks(runnableHideTiles);
        // When the wait ends, the tiles are painted empty, clicks are allowed and the timer bar is
        // hidden.
        handlerTimer.postDelayed(runnableHideTiles=new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < gameTiles.size(); i++) {
                    Util.updateBGColor(findViewById(gameTiles.get(i)),R.color.colorEmptyTile);
                }
                isReadyToPlay=true;
                progressBarTimer.setVisibility(View.INVISIBLE);//Hide the TImer
            }
        },waitTime);

    }


    /**
     * Saves before the dialog appears, so level and score are stored whatever the player picks
     * next.
     */
    private void gameOver() {

        isGameOver = true;
        saveGame();
        showDialogGameOver();
    }

    /**
     * Every action button is ignored while the tiles are still on show.
     */
    public void doAction(View v) {
        if(!isReadyToPlay){
            return;
        }
        switch (v.getId()){
            case R.id.btHint:
                if(gamePoints.getTotalPoints()< GamePoints.POINTS_TO_BUY_SHOW_TILE_HINT){
                    Util.showDialog(context,getString(R.string.noenoughpointstobuy));
                }else{
                    // Coins are taken only after the player confirms, and the hint is played
                    // before the deduction.
                    final Dialog dialogHint=Util.createMessageDialog(this,getString(R.string.youneedtospend,GamePoints.POINTS_TO_BUY_SHOW_TILE_HINT+""),false);
                    dialogHint.findViewById(R.id.btYes).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHint.dismiss();
                            showTileHint();
                            gamePoints.addOrRemovePoints(-GamePoints.POINTS_TO_BUY_SHOW_TILE_HINT);
                            Util.shareAnalytics(context,"Game","Buy_Hint");
                        }
                    });
                    dialogHint.show();
                }
                break;
            case R.id.btLife:
                // A life can be bought here only when none are left, that is at 0 or below.
                if(countLifesAvailable >0){
                    Util.showDialog(context,getString(R.string.youhavelifes));
                }else {
                    buyLife();
                }
                break;
            case R.id.btReplay:
                if(gamePoints.getTotalPoints()<GamePoints.POINTS_TO_BUY_RESHOW){
                    Util.showDialog(context,getString(R.string.noenoughpointstobuy));
                }else{
                    //Show Dialog to buy replay and subtract coins
                    final Dialog dialogReplay=Util.createMessageDialog(this,getString(R.string.youneedtospend,GamePoints.POINTS_TO_BUY_RESHOW+""),false);
                    dialogReplay.findViewById(R.id.btYes).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogReplay.dismiss();
                            gamePoints.addOrRemovePoints(-GamePoints.POINTS_TO_BUY_RESHOW);
                            Util.shareAnalytics(context,"Game","Buy_Replay");
                            // The coins are deducted first, and then the same tiles are shown
                            // again for 3 seconds.
                            prepareGame(3000);
                        }
                    });
                    dialogReplay.show();
                }
                break;
            case R.id.fabLuckyDrawSpin:
                luckyDrawHelper.showLuckyDraw();
                break;
        }
    }

    /**
     * Picks a random tile that has not been found and scores it through onBoardTileSelected. The
     * hint therefore counts as a click and a right tile, and it can end the round.
     */
    private void showTileHint() {
        int index=new Random().nextInt(tilesReminingToPlay.size());
        int tileID=tilesReminingToPlay.get(index);

        View dummy=new View(this);
        dummy.setId(tileID);
        gameAnimations.bounce(dummy);
        onBoardTileSelected(dummy);

    }

    /**
     * Checks coins first. On Yes a negative count is raised to 0 before the increment, so buying
     * always leaves at least 1 life.
     */
    private void buyLife() {
        if(gamePoints.getTotalPoints()<GamePoints.POINTS_TO_BUY_LIFE){
            Util.showDialog(context,getString(R.string.noenoughpointstobuy));
        }else{
            //Show Dialog to buy life and subtract coins
            final Dialog dialog=Util.createMessageDialog(this,getString(R.string.youneedtospend,GamePoints.POINTS_TO_BUY_LIFE+""),false);
            dialog.findViewById(R.id.btYes).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(countLifesAvailable <0){
                        //In case it is negative, just reset it to zero. Then++ will make it is to +1
                        countLifesAvailable =0;
                    }
                    countLifesAvailable++;
                    showLifes();
                    Util.shareAnalytics(context,"Game","Buy_Life");
                    gamePoints.addOrRemovePoints(-GamePoints.POINTS_TO_BUY_LIFE);
                }
            });
            dialog.findViewById(R.id.btNo).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Declining ends the game only after a click has taken lives below 0. At 0
                    // play continues.
                    if(countLifesAvailable <0){
                        gameOver(); //Only if countLifesAvailable is less than zero.
                    }else{
                        showLifes();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Reuses the exit dialog, which is already showing. No is relabelled Restart and its listener
     * is replaced with initGame, while Yes becomes Home and keeps the exit listener.
     */
    private void showDialogGameOver() {
        Dialog dialog=showDialogExit();
        TextView textMessage=dialog.findViewById(R.id.textMessage);
        textMessage.setText(getString(R.string.gameover));
        textMessage.setTextColor(getResources().getColor(R.color.colorWrongTile));

        Button btNo=dialog.findViewById(R.id.btNo);
        btNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Util.shareAnalytics(context,"Game","Game Restart");
                initGame();
            }
        });
        btNo.setText(getString(R.string.restart));
        ((Button)dialog.findViewById(R.id.btYes)).setText(getString(R.string.home));


    }

    /**
     * Shows the dialog and returns it so callers can restyle it. No abandons the current round and
     * starts a fresh one with new tiles.
     */
    private Dialog showDialogExit(){

        Dialog dialog=Util.createMessageDialog(this,getString(R.string.exitGame),false);

        dialog.show();
        dialog.findViewById(R.id.btNo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Util.shareAnalytics(context,"Game","Exit Game No");
                nextGame();
            }
        });

        dialog.findViewById(R.id.btYes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Util.shareAnalytics(context,"Game","Exit Game Yes");
                // The interstitial is requested just before the activity finishes.
                adClass.showInterstitialAd();
                finish();
            }
        });

        return dialog;
    }

    private void showGameGuide(){
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(200); // delay between each showcase view

        // There are eight items, so dismissal positions run from 0 to 7.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "MemoryTileGuide");
        sequence.setConfig(config);
        sequence.addSequenceItem(findViewById(101), getString(R.string.guideGoal),"NEXT")
                .addSequenceItem(findViewById(R.id.layoutLevel), getString(R.string.guideLevel),"NEXT")
                .addSequenceItem(findViewById(R.id.layoutTiles), getString(R.string.guideTiles),"NEXT")
                .addSequenceItem(findViewById(R.id.layoutScore), getString(R.string.guideScore),"NEXT")
                .addSequenceItem(findViewById(R.id.layoutCoins), getString(R.string.guideCoins),"NEXT")
                .addSequenceItem(findViewById(R.id.layoutHint), getString(R.string.guideHint),"NEXT")
                .addSequenceItem(findViewById(R.id.layoutReplay), getString(R.string.guideReplay),"NEXT")
                .addSequenceItem(findViewById(R.id.layoutLifes), getString(R.string.guideLife),"START PLAY");
        sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
            @Override
            public void onDismiss(MaterialShowcaseView itemView, int position) {
                //Start the game after the last guide item
                if(position==7){
                    nextGame();
                }
            }
        });
        sequence.start();
    }

    /**
     * Back opens the exit dialog instead of closing the activity, and choosing No there starts a
     * new round.
     */
    @Override
    public void onBackPressed() {
        showDialogExit();
    }
}
