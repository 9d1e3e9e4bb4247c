/*
 * Runs the rules of a 6x6 tile-matching board: dealing random pieces, a two-tap selection of
 * neighbouring pieces with a swap, finding same-type 2x2 blocks, a light line that sweeps across
 * columns and pops marked blocks for points, and refilling the holes by gravity. Each cell's
 * m_state carries the flow: 1 for a settled piece, 4 after CoolPiece finds it in a 2x2 block, 3
 * when ScanTableLight marks it under the light, and 2 once it is popped. A popped cell waits for
 * one of the FullTable methods to drop its column and add a random piece at the top row. Riffle
 * only starts from WAITE and switches to RUN, SelectPiece only works in RUN, and ChangeLifeTime
 * moves to RECULT once the life value drops below zero. Popping results go onto three public
 * queues, and this class never removes entries from them.
 */
package com.Obvotec.game.Neon;

import android.util.Log;

import java.util.Random;

/**
 * The table is indexed m_table[X][Y]: SelectPiece treats Y+1 as UP and X+1 as RIGHT, and the
 * refill code drops pieces toward Y 0 and spawns new ones at Y TABLE_SIZE-1.
 */
public class WimyPlay {
    /**
     * New pieces get a type in 0..PIECE_TYPES-1 through randUint()%PIECE_TYPES, and the per-type
     * counters m_ClearPiece and m_ClearPieceScore are sized by this value.
     */
    public static final int PIECE_TYPES =4;
    /**
     * SelectPiece handles a piece of this type apart: pairing it with a neighbour pops it instead
     * of swapping. Random fills never produce it, since 15 lies outside 0..PIECE_TYPES-1.
     */
    static final int SAMECLEAN=15;
    /**
     * Within this class it appears only as an m_state value, which the no-argument FullTable
     * treats like a hole.
     */
    static final int ITEM_TYPES=13;

    enum DIRECTION {UP, DOWN, LEFT, RIGHT};

    /**
     * CoolPiece writes the last index as the literal 5, so it relies on this staying 6.
     */
    static final int TABLE_SIZE =6;
    boolean m_createItem;
    int m_createpiece;


    /**
     * Direction from the first selected piece to the second, set by SelectPiece when the second
     * piece is accepted and read through GetMoveTo.
     */
    DIRECTION m_moveTo;
    public Piece[][] m_table = new Piece[TABLE_SIZE][TABLE_SIZE];

    /**
     * Two selection slots: slot 0 holds the first tap and slot 1 its neighbouring partner. A slot
     * counts as empty when its m_type is -1, and ClearSelectedPiece normally also parks its
     * position at -1,-1.
     */
    Piece[] m_selectPiece = new Piece[2];


    enum GAMESTATE {WAITE,RUN,RECULT, PAUSE};
    /**
     * WAITE lets Riffle deal a new board, RUN allows selection, and ChangeLifeTime sets RECULT
     * when life runs out.
     */
    GAMESTATE m_gameState;

    /**
     * Set when a second neighbouring piece is chosen or a SAMECLEAN pair is popped, and reset by
     * ClearSelectedPiece; while it is set, SelectPiece rejects every tap.
     */
    boolean m_bSwapping;
    /**
     * ScanTableLight sets this after a scoring pop, and FullTable(int) clears it once no column
     * holds a state-2 cell. It also decides whether NextEmptyPiece skips ahead to the next hole.
     */
    boolean m_bFilling;

    /**
     * Cursor for the one-step refill: FullTable(PIECE_POSITION) acts on this cell and
     * NextEmptyPiece advances it row by row.
     */
    PIECE_POSITION m_fillPos;
    /**
     * Lowest row (Y) where FullTable(int) found a hole in its last pass; the next pass starts
     * scanning each column from this row.
     */
    int m_emptyLine;

    boolean m_bombing;
    boolean m_samebombing;
    /**
     * Column index of the light, 0..TABLE_SIZE. ScanTableLight checks blocks spanning columns
     * m_lightLine-1 and m_lightLine, and 0 disables the scan.
     */
    int m_lightLine;

    int m_Score ;

    /**
     * Raised only in ChangeLifeTime at game over, and ClearScore leaves it untouched.
     */
    int m_SurivalHighScore;
    /**
     * Pieces popped per type; m_ClearPieceScore holds the points per type after the size
     * multiplier in ScanTableLight.
     */
    int[] m_ClearPiece;
    int[] m_ClearPieceScore;

    int m_BonusScore;

    Random rand;

    /**
     * Math.abs keeps the value non-negative except for Integer.MIN_VALUE, which stays negative.
     * With the modulus PIECE_TYPES (4) used here, that value still gives 0, so types stay in 0..3.
     */
    int randUint()
    {
        return Math.abs(rand.nextInt());
    }


    /**
     * Filled only by ScanTableLight. This queue gets the points per popped type, the next gets the
     * highest multiplier tier of each scoring pop, and the third gets a new Piece given each
     * popped cell's values through Copy.
     */
    public final Deque<Integer> mScoreQueue = new Deque<Integer>();
    public final Deque<Integer> mMultiScoreQeque = new Deque<Integer>();
    public final Deque<Piece> mDeadPieceQeque = new Deque<Piece>();

    /**
     * ChangeLifeTime keeps this in 0..1; each scored point adds 0.01, and falling below 0 ends the
     * game.
     */
    float mLifeTime=1.f;

    /**
     * Fills every cell and both selection slots with Piece objects so later code can index them
     * without null checks; Riffle deals the actual board content.
     */
    public WimyPlay(){
        m_gameState=GAMESTATE.WAITE;

        m_bSwapping=false;
        m_bFilling=false;
        m_fillPos =new PIECE_POSITION(0,0);
        m_emptyLine=0;

        m_bombing=false;
        m_samebombing=false;
        m_lightLine=0;

        m_Score = 0;
        m_SurivalHighScore=0;
        m_ClearPiece=new int[PIECE_TYPES];
        m_ClearPieceScore=new int[PIECE_TYPES];

        m_BonusScore =0;

        rand = new Random();

        for(int i=0;i< TABLE_SIZE;++i)
            for(int j=0;j< TABLE_SIZE;++j)
                if(m_table[i][j]==null)
                    m_table[i][j]=new Piece();

        m_selectPiece[0]=new Piece();
        m_selectPiece[1]=new Piece();
    }
    /**
     * Deals a new random board, but only from WAITE. Every cell gets a random type, its own
     * coordinates and state 1, and the swap, fill and bomb flags, the selection and the score are
     * reset before switching to RUN. The life value is left as it is; ReStart refills it.
     */
    public void Riffle(){
        if(m_gameState!=GAMESTATE.WAITE){
            return;
        }
        for(int i=0;i< TABLE_SIZE;i++)
        {
            for(int j=0;j< TABLE_SIZE;j++)
            {
                if(m_table[i][j]==null)
                    m_table[i][j]=new Piece();
                m_table[i][j].m_type= randUint()%PIECE_TYPES;
                m_table[i][j].m_position.X=i;
                m_table[i][j].m_position.Y=j;
                m_table[i][j].m_isSelect=false;
                m_table[i][j].m_state=1;
                m_table[i][j].m_special=false;
                m_table[i][j].m_bMove=false;
                m_table[i][j].m_canControl=true;
            }
        }
        m_bSwapping=false;
        m_bFilling=false;
        m_bombing=false;
        m_samebombing=false;
        m_createItem=false;
        m_emptyLine=0;
        // m_samebombing was cleared just above, so this call takes the normal branch and parks
        // both slots at -1,-1.
        ClearSelectedPiece();
        ClearScore();
        m_gameState=GAMESTATE.RUN;
    }

    /**
     * Resets the current score, bonus and per-type counters, while the high score is kept across
     * games.
     */
    void ClearScore(){
        m_Score = 0;
        m_BonusScore =0;
        for(int i=0;i< PIECE_TYPES;i++){
            m_ClearPiece[i]=0;
            m_ClearPieceScore[i]=0;
        }
    }
    /**
     * Forces WAITE first because Riffle returns at once in any other state. ChangeLifeTime clamps
     * the added 1.0, so life ends at exactly 1 whatever it was.
     */
    void ReStart(){
        m_gameState = GAMESTATE.WAITE;
        Riffle();
        ChangeLifeTime(1.0f);
    }

    /**
     * Resumes RUN with a zero score and full life, but unlike ReStart it keeps the current board
     * and selection.
     */
    void GamePlay(){
        m_gameState=GAMESTATE.RUN;
        ClearScore();
        ChangeLifeTime(1.0f);
    }

    /**
     * Returns -1 and logs for any position off the board, so callers can treat -1 as no piece
     * without their own bounds check.
     */
    int GetPieceType(PIECE_POSITION pos){
        int piecetype;
        if(pos.X<0 || pos.X>=TABLE_SIZE 	// TABLE_SIZE 열
                || pos.Y<0 || pos.Y>=TABLE_SIZE
                )
        {
            Log.d("Wimy","GetPieceType position "+pos.toString());
            piecetype=-1;
        }
        else
            piecetype=m_table[pos.X][pos.Y].m_type;
        return piecetype;
    }
    /**
     * Handles a tap in RUN and returns false for a tap off the board, during a swap, or on a cell
     * with no type or not in state 1. An empty slot 0 takes the tap, a tap on one of slot 0's four
     * neighbours becomes the swap partner, and any other tap restarts the selection with the
     * tapped cell. Example: with slot 0 at (2,3), a tap on (2,4) is Y+1, so m_moveTo becomes UP
     * and m_bSwapping is set.
     */
    boolean SelectPiece(PIECE_POSITION pos){

        if(m_gameState!=GAMESTATE.RUN)
            return false;

        if(pos.X<0 || pos.Y<0			//하나라도 -값이면.
                ||(pos.X>= TABLE_SIZE || pos.Y>= TABLE_SIZE)	//하나라도 화면 밖
                ||m_bSwapping)										//스왑중
            return false;
        if(m_table[pos.X][pos.Y].m_type==-1||m_table[pos.X][pos.Y].m_state!=1)					//선택된 곳에 값이 없거나 쿨싸이클 중이면...
            return false;

        //아무것도 선택되지 않았으면.
        if(m_selectPiece[0].m_type==-1)
        {
            m_table[pos.X][pos.Y].m_isSelect=true;
            m_selectPiece[0].Copy(m_table[pos.X][pos.Y]);	//첫번째 선택 피스가 됨
            m_table[pos.X][pos.Y].m_bMove=false;
        }
        else if((pos.X==m_selectPiece[0].m_position.X && pos.Y==m_selectPiece[0].m_position.Y+1)||  //위
                (pos.X==m_selectPiece[0].m_position.X && pos.Y==m_selectPiece[0].m_position.Y-1)||   //아래
                (pos.X==m_selectPiece[0].m_position.X+1 && pos.Y==m_selectPiece[0].m_position.Y)||   //우측
                (pos.X==m_selectPiece[0].m_position.X-1 && pos.Y==m_selectPiece[0].m_position.Y))	     //좌측
        {
            // Slot 1 is still empty, so this tap completes a pair; if slot 1 were already filled,
            // the selection restarts in the else branch.
            if(m_selectPiece[1].m_type==-1)
            {
                 /** 움직임을 지정한다. **/
                if(m_selectPiece[0].m_type==SAMECLEAN || m_table[pos.X][pos.Y].m_type==SAMECLEAN ){
                    if(m_selectPiece[0].m_type==SAMECLEAN){
                        m_table[m_selectPiece[0].m_position.X][m_selectPiece[0].m_position.Y].m_state=2;
                        m_fillPos.X=0; m_fillPos.Y=TABLE_SIZE-1;
                    }
                    if(m_table[pos.X][pos.Y].m_type==SAMECLEAN){
                        m_table[pos.X][pos.Y].m_state=2;						// 터트린다.
                        m_table[pos.X][pos.Y].m_type=-1;
                        m_fillPos.X=0; m_fillPos.Y=TABLE_SIZE-1;
                    }
                    m_bSwapping=true;
                    m_samebombing=true;
                    return true;
                }

                // The enclosing condition already proved the tap is one of the four neighbours, so
                // exactly one of these four tests matches.
                if(pos.X==m_selectPiece[0].m_position.X && pos.Y==m_selectPiece[0].m_position.Y+1)
                    m_moveTo=DIRECTION.UP;
                if(pos.X==m_selectPiece[0].m_position.X && pos.Y==m_selectPiece[0].m_position.Y-1)
                    m_moveTo=DIRECTION.DOWN;
                if(pos.X==m_selectPiece[0].m_position.X-1 && pos.Y==m_selectPiece[0].m_position.Y)
                    m_moveTo=DIRECTION.LEFT;
                if(pos.X==m_selectPiece[0].m_position.X+1 && pos.Y==m_selectPiece[0].m_position.Y)
                    m_moveTo=DIRECTION.RIGHT;

                // Only the second cell gets m_bMove, marking it as the one that travels toward the
                // first; ClearSelectedPiece resets it.
                m_table[pos.X][pos.Y].m_isSelect=true;
                m_selectPiece[1].Copy(m_table[pos.X][pos.Y]);
                m_bSwapping=true;
                m_table[pos.X][pos.Y].m_bMove=true;
            }
            else
            {
                //2개가 선택되었으면..
                ClearSelectedPiece();
                m_table[pos.X][pos.Y].m_isSelect=true;
                m_selectPiece[0].Copy(m_table[pos.X][pos.Y]);	//첫번째 선택 피스가 됨
            }
        }
        else
        {
            //인접하지 않은 곳이면..
            ClearSelectedPiece();
            m_table[pos.X][pos.Y].m_isSelect=true;
            m_selectPiece[0].Copy(m_table[pos.X][pos.Y]);	//첫번째 선택 피스가 됨
        }




        return true;
    }

    /**
     * Reads the flag stored on the board cell, not on the slot, and does no bounds check, so pos
     * must be on the board.
     */
    boolean IsSelectPiece(PIECE_POSITION pos)
    {
        return m_table[pos.X][pos.Y].m_isSelect;
    }
    /**
     * A slot counts as selected only when its type is not -1, and any index other than 0 or 1
     * gives false.
     */
    boolean IsSelected(int i){
        if(i==0)
        {
            if(m_selectPiece[0].m_type==-1){
                return false;
            }
        }else if(i==1)
        {
            if(m_selectPiece[1].m_type==-1){
                return false;
            }
        }else
        {
            return false;
        }
        return true;
    }
    /**
     * Empties both slots and removes the selection flags from their cells. In the SAMECLEAN branch
     * only the flags and types are reset and the positions stay. In the normal branch m_bMove is
     * cleared on both cells and the positions are parked at -1,-1, which IsSavePosition later
     * rejects.
     */
    void ClearSelectedPiece()
    {

        if(m_samebombing)		//같은색 제거중이면..
        {
            m_samebombing=false;
            m_bSwapping=false;				//더이상 움직이지는 않는다.
            m_table[m_selectPiece[0].m_position.X][m_selectPiece[0].m_position.Y].m_isSelect=false;
            m_table[m_selectPiece[1].m_position.X][m_selectPiece[1].m_position.Y].m_isSelect=false;
            m_selectPiece[0].m_type=-1;
            m_selectPiece[1].m_type=-1;
        }
        else
        {
            if(m_selectPiece[0].m_type!=-1)
                m_table[m_selectPiece[0].m_position.X][m_selectPiece[0].m_position.Y].m_isSelect=false;
            if(m_selectPiece[1].m_type!=-1)
                m_table[m_selectPiece[1].m_position.X][m_selectPiece[1].m_position.Y].m_isSelect=false;
            m_selectPiece[0].m_type=-1;
            m_selectPiece[1].m_type=-1;

            m_selectPiece[0].m_isSelect=false;
            m_selectPiece[1].m_isSelect=false;

            m_bSwapping=false;				//더이상 움직이지는 않는다.
            // Skips slots already parked at -1, so the table is never indexed with a negative
            // coordinate here.
            if(m_selectPiece[0].m_position.X!=-1&&m_selectPiece[0].m_position.Y!=-1)
                m_table[m_selectPiece[0].m_position.X][m_selectPiece[0].m_position.Y].m_bMove=false;
            if(m_selectPiece[1].m_position.X!=-1&&m_selectPiece[1].m_position.Y!=-1)
                m_table[m_selectPiece[1].m_position.X][m_selectPiece[1].m_position.Y].m_bMove=false;

            m_selectPiece[0].m_position.X=-1;
            m_selectPiece[0].m_position.Y=-1;
            m_selectPiece[1].m_position.X=-1;
            m_selectPiece[1].m_position.Y=-1;
        }
    }

    /**
     * Returns a new PIECE_POSITION filled from the slot, so callers can change it without moving
     * the selection.
     */
    PIECE_POSITION GetSelectPiecePos(int i)
    {
        PIECE_POSITION pos =new PIECE_POSITION();
        if(i==0)
            pos.Copy(m_selectPiece[0].m_position);
        if(i==1)
            pos.Copy(m_selectPiece[1].m_position);

        return pos;
    }
    /**
     * Gives -1 for an empty slot or for an index other than 0 or 1.
     */
    int GetSelectPieceType(int i)
    {
        int rtn=-1;
        if(i==0)
            rtn=m_selectPiece[0].m_type;
        if(i==1)
            rtn=m_selectPiece[1].m_type;

        return rtn;

    }
    /**
     * Gives 0 for an index other than 0 or 1.
     */
    int GetSelectPieceState(int i)
    {
        int rtn=0;
        if(i==0)
            rtn=m_selectPiece[0].m_state;
        if(i==1)
            rtn=m_selectPiece[1].m_state;
        return rtn;	}
    boolean IsSwapping()
    {
        return m_bSwapping;
    }

    boolean IsFilling()
    {
        return m_bFilling;
    }

    DIRECTION GetMoveTo()
    {
        return m_moveTo;
    }

    /**
     * Full swap, in which the states travel with the types.
     */
    boolean SwapPiece()
    {
        return SwapPiece(true);
    }
    /**
     * Writes slot 1's type into slot 0's cell and slot 0's type into slot 1's cell. Both writes
     * read only the slot copies, so their order does not matter. With isSwap true the states move
     * too; with false each cell keeps the state of the piece that was there. Returns false without
     * touching the board when slot 0 is parked off the board, for example at -1,-1 after
     * ClearSelectedPiece.
     */
    boolean SwapPiece(boolean isSwap)
    {
        if(isSwap)
        {
            PIECE_POSITION pos = GetSelectPiecePos(0);
            if(!IsSavePosition(pos)) return false;
            m_table[pos.X][pos.Y].m_type=m_selectPiece[1].m_type;
            m_table[pos.X][pos.Y].m_state=m_selectPiece[1].m_state;

            pos=GetSelectPiecePos(1);
            m_table[pos.X][pos.Y].m_type=m_selectPiece[0].m_type;
            m_table[pos.X][pos.Y].m_state=m_selectPiece[0].m_state;
        }
        else
        {
            PIECE_POSITION pos = GetSelectPiecePos(0);
            if(!IsSavePosition(pos)) return false;
            m_table[pos.X][pos.Y].m_type=m_selectPiece[1].m_type;
            m_table[pos.X][pos.Y].m_state=m_selectPiece[0].m_state;

            pos=GetSelectPiecePos(1);
            m_table[pos.X][pos.Y].m_type=m_selectPiece[0].m_type;
            m_table[pos.X][pos.Y].m_state=m_selectPiece[1].m_state;
        }
        return true;
    }

    /**
     * True only when 0 <= X and Y < TABLE_SIZE, so the parked selection position -1,-1 fails.
     */
    boolean IsSavePosition(PIECE_POSITION pos)
    {
        boolean result=false;
        if(pos.X<0||pos.Y<0||pos.X>=TABLE_SIZE||pos.Y>=TABLE_SIZE)
            result=false;
        else
            result=true;

        return result;
    }
    /**
     * Does no bounds check; ScanTableLight calls it only after IsSavePosition.
     */
    int GetPieceState(PIECE_POSITION pos)
    {
        return m_table[pos.X][pos.Y].m_state;
    }

    /**
     * Settles the whole board in one call. Walking rows from Y 0 upward, any cell that is popped,
     * typeless or in state ITEM_TYPES is replaced by shifting its column down one row and putting
     * a random piece at the top, repeated until the cell holds a real piece. Afterwards every cell
     * gets its own coordinates, state 1, no selection and no movement, and the fill cursor and
     * flags are reset.
     */
    void FullTable()
    {
        for(int j=0;j< TABLE_SIZE;j++)
        {
            for(int i=0;i< TABLE_SIZE;i++)
            {
                // Each round puts a state-1 piece of type 0..PIECE_TYPES-1 at the top, which
                // reaches row j within TABLE_SIZE-j rounds, so the loop ends. Example: with holes
                // at Y 1 and 2 of a column, two rounds at j=1 bring the piece from Y 3 down to Y
                // 1.
                while(m_table[i][j].m_state==2||m_table[i][j].m_type==-1||m_table[i][j].m_state==ITEM_TYPES)	//터진 피스면...
                {
                    // At the top row nothing is shifted and the cell is simply replaced.
                    if(j<TABLE_SIZE-1)
                    {
                        for(int k=j;k<TABLE_SIZE-1;k++)		//한칸씩 땡겨
                        {
                            m_table[i][k].m_type=m_table[i][k+1].m_type;
                            m_table[i][k].m_state=m_table[i][k+1].m_state;
                            m_table[i][k].m_bMove=true;
                        }
                    }
                    m_table[i][TABLE_SIZE-1].m_type= randUint()%PIECE_TYPES;
                    m_table[i][TABLE_SIZE-1].m_state=1;
                }
            }
        }
        // This pass also resets states 3 and 4, so marks still pending are dropped when the board
        // is settled this way.
        for(int i=0;i< TABLE_SIZE;i++)
        {
            for(int j=0;j< TABLE_SIZE;j++)
            {
                m_table[i][j].m_position.X=i;
                m_table[i][j].m_position.Y=j;
                m_table[i][j].m_isSelect=false;
                m_table[i][j].m_state=1;
                m_table[i][j].m_bMove=false;
            }
        }

        m_bFilling=false;
        m_emptyLine=0;
        m_fillPos.Y=0;
        m_fillPos.X=0;
    }
    /**
     * One refill step that works on m_fillPos, which FullTable(int) points at the same cell before
     * calling. If that cell is popped, the part of its column above drops by one row with m_bMove
     * set on each cell, and a new random piece appears at the top. A second hole directly above
     * slides into m_fillPos, so more calls are needed. Returns whether anything moved.
     */
    boolean FullTable(PIECE_POSITION position)
    {
        boolean bRtn=false;
        if(m_table[m_fillPos.X][m_fillPos.Y].m_state==2)							//빈 칸이면
        {
            for(int k=m_fillPos.Y;k<TABLE_SIZE-1;k++)		//한칸씩 땡겨
            {
                m_table[m_fillPos.X][k].m_type=m_table[m_fillPos.X][k+1].m_type;
                m_table[m_fillPos.X][k].m_state=m_table[m_fillPos.X][k+1].m_state;
                m_table[m_fillPos.X][k].m_bMove=true;
            }

            m_table[m_fillPos.X][TABLE_SIZE-1].m_type= randUint()%PIECE_TYPES;
            m_table[m_fillPos.X][TABLE_SIZE-1].m_state=1;
            m_table[m_fillPos.X][TABLE_SIZE-1].m_bMove=true;
            bRtn=true;
        }
        return bRtn;
    }
    /**
     * Advances m_fillPos in row order (X first, then Y upward) and returns false once it passes
     * the top row. While m_bFilling is set it keeps going until it lands on a state-2 cell;
     * otherwise it moves exactly one cell. Example: from (5,2) the next cell checked is (0,3).
     */
    boolean NextEmptyPiece()
    {
        //여기서는 전체를 훑으면서 빈데가 있으면 true, 빈곳이 없으면 false 반환.
        do{
            m_fillPos.X++;
            if(m_fillPos.X>= TABLE_SIZE){
                m_fillPos.X=0;
                m_fillPos.Y++;
                // The row check comes before the table is read, so the cursor never indexes row
                // TABLE_SIZE.
                if(m_fillPos.Y> TABLE_SIZE -1)
                    return false;
            }
        }
        while(m_table[m_fillPos.X][m_fillPos.Y].m_state!=2&&m_bFilling);
        return true;
    }

    /**
     * Exchanges type and state between the two slots and keeps their positions. A SwapPiece(true)
     * after this writes each cell's own pre-swap values back, undoing an earlier SwapPiece(true).
     */
    void ReSelectPiece()
    {
        int tmpI=m_selectPiece[0].m_type;
        m_selectPiece[0].m_type=m_selectPiece[1].m_type;
        m_selectPiece[1].m_type=tmpI;

        tmpI=m_selectPiece[0].m_state;
        m_selectPiece[0].m_state=m_selectPiece[1].m_state;
        m_selectPiece[1].m_state=tmpI;
    }

    boolean NextEmptyLine()
    {
        return true;
    }

    /**
     * Drops every column with a hole by one row per call. For each column X it finds the first
     * state-2 cell at or above m_emptyLine, records its row in Fline.line[X] (-1 if there is none)
     * and runs the one-step FullTable on it. Fline.l returns the row this call started from. When
     * no hole is found, filling ends and the cursor and m_emptyLine reset to 0.
     */
    FillLine FullTable(int l)
    {
        FillLine Fline=new FillLine();
        Fline.l=m_emptyLine;
        boolean bFound=false;
        for(int i=0;i< TABLE_SIZE;i++)
        {
            Fline.line[i]=-1;

            for(int j=m_emptyLine;j< TABLE_SIZE;j++)
            {
                if(m_table[i][j].m_state==2)
                {
                    Fline.line[i]=j;

                    m_fillPos.X=i;
                    m_fillPos.Y=j;
                    PIECE_POSITION pos =new PIECE_POSITION(i,j);
                    FullTable(pos);
                    bFound=true;
                    break;
                }
            }

        }
        if(bFound)
        {
            // Starting at TABLE_SIZE-1 and taking the minimum of the recorded rows, ignoring -1,
            // gives the lowest row that had a hole. Example: first holes at rows 3 and 1 give 1.
            m_emptyLine= TABLE_SIZE -1;
            for(int z=0;z< TABLE_SIZE;z++)
            {
                if(Fline.line[z]>=0 && Fline.line[z]<m_emptyLine)
                {
                    m_emptyLine=Fline.line[z];
                }
            }
        }
        if(bFound==false)
        {
            m_bFilling=false;
            m_emptyLine=0;
            m_fillPos.Y=0;
            m_fillPos.X=0;
        }
        return Fline;
    }

    /**
     * Resets every cell's movement flag.
     */
    void ClearMoved()
    {
        for(int i=0;i< TABLE_SIZE;i++)
        {
            for(int j=0;j< TABLE_SIZE;j++)
            {
                m_table[i][j].m_bMove=false;
            }
        }
    }

    boolean IsSameBombing(){
        return m_samebombing;
    }
    /**
     * Advances the light effect. With m_lightLine in 1..TABLE_SIZE-1, every same-type 2x2 block
     * spanning columns m_lightLine-1 and m_lightLine gets state 3, and a selection resting on a
     * marked cell is dropped. In a call that marked nothing, marked cells are popped column by
     * column moving left. Returns true only when that popping scored points.
     */
    boolean ScanTableLight(int dbegin, int dend){
        if(m_lightLine<=0){
            return false;
        }
        boolean coolnow=true;

        //빛 라인에서 같은색 2x2 블록을 찾아 표시한다
        if(m_lightLine<TABLE_SIZE)
        {
            for(int i=1;i<TABLE_SIZE;i++){
                // The four cells are compared by type only, whatever their current state.
                if(m_table[m_lightLine][i].m_type==m_table[m_lightLine][i-1].m_type&&
                        m_table[m_lightLine][i].m_type==m_table[m_lightLine-1][i].m_type&&
                        m_table[m_lightLine][i].m_type==m_table[m_lightLine-1][i-1].m_type
                        ){
                    m_table[m_lightLine][i].m_state=3;
                    m_table[m_lightLine-1][i].m_state=3;
                    m_table[m_lightLine][i-1].m_state=3;
                    m_table[m_lightLine-1][i-1].m_state=3;
                    coolnow=false;
                }
            }
        }
        //선택된 피스가 표시되었으면 선택을 해제함
        PIECE_POSITION pos = GetSelectPiecePos(0);
        if(IsSavePosition(pos) &&
                GetPieceState(pos)==3){
            ClearSelectedPiece();
        }else{
            pos = GetSelectPiecePos(1);
            if(IsSavePosition(pos)&&
                    GetPieceState(pos)==3){
                ClearSelectedPiece();
            }
        }


        // While the light stays on a column pair holding a same-type block, every call marks it
        // again and popping waits.
        if(coolnow){
            //표시된 피스를 터트린다
            int deadcount=0;
            int[] deadpiece ;
            deadpiece=new int[PIECE_TYPES];
            for (int i = 0; i < PIECE_TYPES; i++) {
                deadpiece[i] = 0;
            }

            // Walks columns from m_lightLine-1 toward 0. A state-4 cell whose left neighbour is
            // not in state 4 returns to state 1, and each state-3 cell becomes a hole (state 2),
            // is queued and is counted by type.
            for(int i=m_lightLine-1;i>=0;i--)
            {
                boolean bdelete=false;
                for(int j=0;j<TABLE_SIZE;j++)
                {
                    if(i>0)
                    {
                        if(m_table[i-1][j].m_state!=4&&m_table[i][j].m_state==4){
                            m_table[i][j].m_state = 1;
                        }
                    }
                    if(m_table[i][j].m_state==3)
                    {
                        //삭제한다.
                        m_table[i][j].m_state=2;

                        // 점수 합산.
                        deadcount++;
                        bdelete=true;

                        Piece piece = new Piece();
                        piece.Copy(m_table[i][j]);
                        mDeadPieceQeque.addLast(piece);

                        m_ClearPiece[m_table[i][j].m_type]++;
                        deadpiece[m_table[i][j].m_type]++;
                    }
                }
                //지워진 것이 없는 줄이나 마지막 줄에서 멈춘다.
                if(!bdelete||i==0)
                {
                    //색별로 터진 개수에 따라 점수 배율을 준다
                    if(m_lightLine-1>i)
                    {
                        // Reached when column i popped nothing or is column 0, and points are
                        // given only if i is left of m_lightLine-1. For each type, n popped pieces
                        // score n points, 2n for 6 to 8, 4n for 9 to 11 and 8n for 12 or more; for
                        // example 7 gives 14 and 12 gives 96. multiscore keeps the highest tier
                        // reached (1 to 3), and each point adds 0.01 to the life.
                        int multiscore=0;
                        for(int cc=0;cc<PIECE_TYPES;cc++)
                        {
                            int tempdeadcount=deadpiece[cc];
                            deadpiece[cc]=0;
                            if(tempdeadcount!=0)
                            {
                                if(tempdeadcount>=6 && tempdeadcount<9)
                                {
                                    tempdeadcount*=2;
                                    if(multiscore<1){
                                        multiscore=1;
                                    }
                                }
                                else if(tempdeadcount>=9 && tempdeadcount<12)
                                {
                                    tempdeadcount*=4;
                                    if(multiscore<2){
                                        multiscore=2;
                                    }
                                }
                                else if( tempdeadcount>=12 )
                                {
                                    tempdeadcount*=8;
                                    if(multiscore<3){
                                        multiscore=3;
                                    }
                                }
                                m_ClearPieceScore[cc]+=tempdeadcount;
                                m_Score+=tempdeadcount;
                                mScoreQueue.addLast(tempdeadcount);

                                ChangeLifeTime(0.01f * tempdeadcount);
                            }
                        }
                        if(multiscore!=0)
                        {
                            mMultiScoreQeque.addLast(multiscore);
                        }

                        //한줄반환 and 한줄생성
                        m_bFilling=true;
                        // m_bFilling, set together with this flag, lets FullTable(int) and
                        // NextEmptyPiece refill the holes just made.
                        m_bombing=true;
                        return true;
                    }
                    // The stop came at column m_lightLine-1 itself. Example with m_lightLine 4: if
                    // columns 3 and 2 pop and column 1 does not, the stop is at 1 and points are
                    // given; if column 3 pops nothing, the code ends here. When m_lightLine is 1,
                    // cells popped in column 0 stay in state 2 but give no points.
                    return false;
                }
            }
        }

        return false;
    }
    /**
     * Accepts 0..TABLE_SIZE and returns true only when the value changes. TABLE_SIZE skips marking
     * in ScanTableLight and pops from column TABLE_SIZE-1 leftward, while 0 makes it return false
     * at once.
     */
    boolean SetLightLine(int line){
        if(line<0 || line>TABLE_SIZE){
            return false;
        }
        if(m_lightLine==line){
            return false;
        }
        m_lightLine=line;
        return true;
    }


    /**
     * Checks each 2x2 square containing pos that stays on the board, one for each pairing of a
     * left or right neighbour with a down or up one. In every square whose four types match,
     * state-1 cells become state 4, and cells in other states keep their state. Example: at (0,0)
     * only the square with (1,0), (0,1) and (1,1) is checked.
     */
    public void CoolPiece(PIECE_POSITION pos)
    {
        if(!IsSavePosition(pos))
        {
            return;
        }
        if(pos.X!=0)
        {
            if(pos.Y!=0&&m_table[pos.X][pos.Y].m_type==m_table[pos.X][pos.Y-1].m_type&&
                    m_table[pos.X][pos.Y].m_type==m_table[pos.X-1][pos.Y].m_type&&
                    m_table[pos.X][pos.Y].m_type==m_table[pos.X-1][pos.Y-1].m_type
                    )
            {
                if(m_table[pos.X][pos.Y].m_state==1)
                    m_table[pos.X][pos.Y].m_state=4;
                if(m_table[pos.X][pos.Y-1].m_state==1)
                    m_table[pos.X][pos.Y-1].m_state=4;
                if(m_table[pos.X-1][pos.Y].m_state==1)
                    m_table[pos.X-1][pos.Y].m_state=4;
                if(m_table[pos.X-1][pos.Y-1].m_state==1)
                    m_table[pos.X-1][pos.Y-1].m_state=4;
            }
            if( pos.Y!=5&&m_table[pos.X][pos.Y].m_type==m_table[pos.X][pos.Y+1].m_type&&
                    m_table[pos.X][pos.Y].m_type==m_table[pos.X-1][pos.Y].m_type&&
                    m_table[pos.X][pos.Y].m_type==m_table[pos.X-1][pos.Y+1].m_type
                    )
            {
                if(m_table[pos.X][pos.Y].m_state==1)
                    m_table[pos.X][pos.Y].m_state=4;
                if(m_table[pos.X][pos.Y+1].m_state==1)
                    m_table[pos.X][pos.Y+1].m_state=4;
                if(m_table[pos.X-1][pos.Y].m_state==1)
                    m_table[pos.X-1][pos.Y].m_state=4;
                if(m_table[pos.X-1][pos.Y+1].m_state==1)
                    m_table[pos.X-1][pos.Y+1].m_state=4;
            }
        }
        if(pos.X!=5)
        {
            if(pos.Y!=0&&m_table[pos.X][pos.Y].m_type==m_table[pos.X][pos.Y-1].m_type&&
                    m_table[pos.X][pos.Y].m_type==m_table[pos.X+1][pos.Y].m_type&&
                    m_table[pos.X][pos.Y].m_type==m_table[pos.X+1][pos.Y-1].m_type
                    )
            {
                if(m_table[pos.X][pos.Y].m_state==1)
                    m_table[pos.X][pos.Y].m_state=4;
                if(m_table[pos.X][pos.Y-1].m_state==1)
                    m_table[pos.X][pos.Y-1].m_state=4;
                if(m_table[pos.X+1][pos.Y].m_state==1)
                    m_table[pos.X+1][pos.Y].m_state=4;
                if(m_table[pos.X+1][pos.Y-1].m_state==1)
                    m_table[pos.X+1][pos.Y-1].m_state=4;
            }
            if( pos.Y!=5&&m_table[pos.X][pos.Y].m_type==m_table[pos.X][pos.Y+1].m_type&&
                    m_table[pos.X][pos.Y].m_type==m_table[pos.X+1][pos.Y].m_type&&
                    m_table[pos.X][pos.Y].m_type==m_table[pos.X+1][pos.Y+1].m_type
                    )
            {
                if(m_table[pos.X][pos.Y].m_state==1)
                    m_table[pos.X][pos.Y].m_state=4;
                if(m_table[pos.X][pos.Y+1].m_state==1)
                    m_table[pos.X][pos.Y+1].m_state=4;
                if(m_table[pos.X+1][pos.Y].m_state==1)
                    m_table[pos.X+1][pos.Y].m_state=4;
                if(m_table[pos.X+1][pos.Y+1].m_state==1)
                    m_table[pos.X+1][pos.Y+1].m_state=4;
            }
        }
    }

    /**
     * Adds change and clamps the result to 0..1. Only a result below zero ends the game: life is
     * pinned at 0, the state becomes RECULT and the high score rises if the current score beats
     * it, while exactly 0 keeps play going. Example: 0.3 plus -0.5 gives -0.2, so life becomes 0
     * and the game ends.
     */
    public void ChangeLifeTime(float change)
    {
        mLifeTime += change;
        if(mLifeTime > 1.f){
            mLifeTime = 1.f;
        }
        else if(mLifeTime < 0.0f){
            mLifeTime = 0.0f;
            m_gameState=GAMESTATE.RECULT;	// 데스
            if(m_SurivalHighScore<m_Score)
                m_SurivalHighScore=m_Score;
        }
    }

    public float GetLifeTime()
    {
        return mLifeTime;
    }


}
