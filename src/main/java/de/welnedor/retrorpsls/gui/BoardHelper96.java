package de.welnedor.retrorpsls.gui;

import static de.welnedor.retrorpsls.gui.GuiValues.*;

import de.welnedor.library.android.SpritesView;
import de.welnedor.library.misc.IngameException;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Colour;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Weapon;

/**
 * This class contains many of the "ugly details" that pertain drawing the arena visually, especially animations.
 * Why use a {@link SpritesView} at all? We tried to emulate pixel art and the best fit was a view with regular
 * horizontal and vertical edges - therefore: a {@link SpritesView}. However, using such a view results in a lot of
 * effort to draw the field, as this view is light-weight and has no method to draw rectangles like
 * {@link android.graphics.Canvas}.
 */
class BoardHelper96 {
    private final SpritesView spritesView;
    private final float tileLength;
    private final int arenaLength;
    private float currentX;
    private float currentY;
    private float finalX;
    private float finalY;
    private boolean movementActive;
    private boolean movementLastStep;
    private Arena lastArena;
    private boolean flagsVisible;
    private boolean weaponsVisible;
    private boolean inVortex = false;

    /**
     * Constructs a {@link BoardHelper96} that uses the provided {@link SpritesView} to draw a {@link Arena}.
     * @param spritesView the {@link SpritesView} into which this class draws
     */
    BoardHelper96(SpritesView spritesView) {
        this.spritesView = spritesView;
        movementActive = false;
        // Six tiles of 16 units give a 96-unit square, the size the vortex sprites assume.
        arenaLength = 6;
        tileLength = 16f;
        lastArena = null;
    }

    /**
     * Get the {@link Arena} currently presented.
     * @return the {@link Arena} that the user can see
     */
    Arena getLastArena() {
        return lastArena;
    }

    /**
     * Display a movement frame around the provided field.
     * @param fieldKey the key of the sprite that should be highlighted
     * @param showMoves indicates whether possible moves should be shown around the field
     */
    void showFrame(int fieldKey, boolean showMoves) {
        if(inVortex)
            return;

        final Point p = keyToPoint(fieldKey);
        spritesView.setSpriteContent(KEY_FRAME1, NAME_FRAME2);
        spritesView.setSpriteAnimation(KEY_FRAME1, STEPS_FRAME, new String[]{NAME_FRAME1, NAME_FRAME2});
        spritesView.setSpritePosition(KEY_FRAME1, p.x * tileLength, p.y * tileLength);
        spritesView.setSpriteVisible(KEY_FRAME1, true);

        if(showMoves) {
            // Determine which of the four directions are valid moves
            boolean[] walkable = allDirections(fieldKey);
            // Guards the fixed four-direction layout that the loop below indexes.
            if(walkable.length!=4)
                throw new IngameException("Illegal Number of walkable Cells.");

            // Sprites are placed even for invalid directions, which can put them off the board
            // (e.g. y = -16 on the top row). Only the visibility flag keeps them out of sight.
            for(int i=0;i<4;i++) {
                // Move the non-visible sprites to the correct position (including direction)
                if(i==0)
                    spritesView.setSpritePosition(KEY_WALKFRAMES+i, p.x * tileLength, (p.y-1) * tileLength);
                if(i==1)
                    spritesView.setSpritePosition(KEY_WALKFRAMES+i, (p.x+1) * tileLength, p.y * tileLength);
                if(i==2)
                    spritesView.setSpritePosition(KEY_WALKFRAMES+i, p.x * tileLength, (p.y+1) * tileLength);
                if(i==3)
                    spritesView.setSpritePosition(KEY_WALKFRAMES+i, (p.x-1) * tileLength, p.y * tileLength);

                spritesView.setSpriteVisible(KEY_WALKFRAMES+i, walkable[i]);
            }
        } else {
            hideDirections();
        }
    }

    /**
     * Enters the vortex state and represents it as animated sprites on the {@link SpritesView}.
     * Afterwards all other drawing methods do nothing.
     */
    void enterVortex() {
        // Nothing in this class resets this flag, so the vortex state is final. Every other
        // drawing method returns early from now on.
        inVortex = true;

        // Add 12 nested "billboards"
        for(int i=0;i<12;i++)
            spritesView.addSprite(KEY_VORTEX_START+i, 4f*i, 4f*i, 96f-8f*i, 96f-8f*i);
        // Animate those "billboards" to display colours moving in a swirl
        for(int i=0;i<12;i+=3)
            spritesView.setSpriteAnimation(KEY_VORTEX_START+i, 8, new int[]{COLOR_VORTEX_1, COLOR_VORTEX_2, COLOR_VORTEX_3});
        for(int i=1;i<12;i+=3)
            spritesView.setSpriteAnimation(KEY_VORTEX_START+i, 8, new int[]{COLOR_VORTEX_2, COLOR_VORTEX_3, COLOR_VORTEX_1});
        for(int i=2;i<12;i+=3)
            spritesView.setSpriteAnimation(KEY_VORTEX_START+i, 8, new int[]{COLOR_VORTEX_3, COLOR_VORTEX_1, COLOR_VORTEX_2});
        // Add four flag sprites on top of the swirl
        spritesView.addSprite(KEY_VORTEX_START+100, 8, 8, 32, 32);
        spritesView.addSprite(KEY_VORTEX_START+101, 56, 8, 32, 32);
        spritesView.addSprite(KEY_VORTEX_START+102, 8, 56, 32, 32);
        spritesView.addSprite(KEY_VORTEX_START+103, 56, 56, 32, 32);
        for(int i=100;i<104;i++)
            spritesView.setSpriteContent(KEY_VORTEX_START+i, NAME_FLAG);
    }

    /**
     * Check which of the four straight moves around the specified field are valid.
     * @param fieldKey defines the field being walked on
     * @return a {@link boolean} array defining which moves appear valid (true)
     */
    private boolean[] allDirections(int fieldKey) {
        return new boolean[]{
                isValidMove(fieldKey,walkframeToFieldKey(fieldKey,KEY_WALKFRAMES)),
                isValidMove(fieldKey,walkframeToFieldKey(fieldKey,KEY_WALKFRAMES+1)),
                isValidMove(fieldKey,walkframeToFieldKey(fieldKey,KEY_WALKFRAMES+2)),
                isValidMove(fieldKey,walkframeToFieldKey(fieldKey,KEY_WALKFRAMES+3))
        };
    }

    /**
     * Produces the fieldKey for straight offsets from the provided fieldKey.
     * @param fieldKey the key of the center field
     * @param directionKey the key identifying the direction to check
     * @return the fieldKey that lies in the specified direction of fieldKey
     */
    int walkframeToFieldKey(int fieldKey, int directionKey) {
        Integer targetKey = null;
        // Direction 0 is up (-arenaLength), 1 right (+1), 2 down (+arenaLength) and 3 left (-1).
        // With key 14, these give 8, 15, 20 and 13. This order must match the sprite placement in
        // showFrame and the walkframe sprite names.
        int direction = directionKey-KEY_WALKFRAMES;
        if(direction==0)
            targetKey = fieldKey-arenaLength;
        if(direction==1)
            targetKey = fieldKey+1;
        if(direction==2)
            targetKey = fieldKey+arenaLength;
        if(direction==3)
            targetKey = fieldKey-1;
        // Any directionKey outside KEY_WALKFRAMES..KEY_WALKFRAMES+3 leaves this null and is
        // rejected.
        if(targetKey==null)
            throw new IngameException("Illegal 'frameKey' provided.");

        return targetKey;
    }

    /**
     * Invoked to undo the effect of {@link #showFrame(int, boolean)}.
     */
    void hideFrames() {
        if(inVortex)
            return;

        spritesView.setSpriteVisible(KEY_FRAME1, false);
        hideDirections();
    }

    /**
     * Hides the potential moves shown around a field.
     */
    private void hideDirections() {
        if(inVortex)
            return;

        for(int i=0;i<4;i++)
            spritesView.setSpriteVisible(KEY_WALKFRAMES+i, false);
    }

    /**
     * Toggles whether weapons are drawn onto the pawns; hiding them redraws the arena.
     * @param active defines whether weapons should be drawn
     */
    void setWeaponsVisible(boolean active) {
        if(inVortex)
            return;

        weaponsVisible = active;
        // Only hiding redraws, because shown weapons need a drawArena call to appear.
        if(!active) drawArena(lastArena);
    }

    /**
     * Sets whether flags should be displayed. This allows to remember them between the calls to {@link #drawArena(Arena)}.
     * @param flagsVisible specifies whether flags should be drawn from now on
     */
    void setFlagsVisible(boolean flagsVisible) {
        if(inVortex)
            return;

        this.flagsVisible = flagsVisible;
    }

    /**
     * Fully updates the arena so that it presents the provided {@link Arena}.
     * @param arena the {@link Arena} to be drawn onto the {@link SpritesView}
     */
    void drawArena(Arena arena) {
        if(inVortex)
            return;

        // Sprites are created only on the first draw. Until then, showFrame, tick and the
        // lastArena queries have no sprites or arena to work on.
        if(lastArena==null)
            drawFirstArena();
        spritesView.setSpriteVisible(KEY_MOVEMENT_ENDPAWN, false);
        spritesView.setSpriteVisible(KEY_MOVEMENT_WEAPON, false);

        lastArena = arena;
        for(int i=0;i<arenaLength*arenaLength;i++)
            drawPawn(i,arena.getPawn(keyToPoint(i)));
    }

    /**
     * Adds the sprites to the {@link SpritesView} which are required no matter what kind of {@link Arena} will be
     * displayed. Invoked while no {@link Arena} has been drawn yet.
     */
    private void drawFirstArena() {
        for(int i=0;i<arenaLength*arenaLength;i++) {
            spritesView.addSprite(KEY_FIELD_BACK+i, (i%arenaLength)*tileLength,
                    (i/arenaLength)*tileLength, tileLength, tileLength);
            // Because arenaLength is even, i%2 is the column parity, so a tile is black when
            // column and row have equal parity. Key 0 is black, 1 white, 6 white, 7 black.
            if(i%2==0 && (i/arenaLength)%2==0 || i%2==1 && (i/arenaLength)%2==1)
                spritesView.setSpriteContent(KEY_FIELD_BACK+i, COLOR_SQUARE_BLACK);
            else
                spritesView.setSpriteContent(KEY_FIELD_BACK+i, COLOR_SQUARE_WHITE);
            spritesView.addSprite(KEY_FIELD_PAWNS+i, (i%arenaLength)*tileLength,
                    (i/arenaLength)*tileLength, tileLength, tileLength);
            spritesView.addSprite(KEY_FIELD_WEAPONS+i, (i%arenaLength)*tileLength,
                    (i/arenaLength)*tileLength, tileLength, tileLength);
        }
        spritesView.addSprite(KEY_FRAME1, 0,0, tileLength, tileLength);
        spritesView.setSpriteVisible(KEY_FRAME1, false);
        for(int i=0;i<4;i++) {
            spritesView.addSprite(KEY_WALKFRAMES+i, 0, 0, tileLength, tileLength);
            spritesView.setSpriteVisible(KEY_WALKFRAMES+i, false);
            spritesView.setSpriteContent(KEY_WALKFRAMES+i, NAME_WALKFRAME + i);
        }
        spritesView.addSprite(KEY_MOVEMENT_PAWN, 0,0, tileLength, tileLength);
        spritesView.addSprite(KEY_MOVEMENT_ENDPAWN, 0,0, tileLength, tileLength);
        spritesView.addSprite(KEY_MOVEMENT_WEAPON, 0,0, tileLength, tileLength);
        spritesView.setSpriteVisible(KEY_MOVEMENT_PAWN, false);
        spritesView.setSpriteVisible(KEY_MOVEMENT_ENDPAWN, false);
        spritesView.setSpriteVisible(KEY_MOVEMENT_WEAPON, false);
        spritesView.addSprite(KEY_SPLASH, 0, 0, 2*tileLength, 2*tileLength);
        spritesView.setSpriteVisible(KEY_SPLASH, false);
    }

    /**
     * Draws a {@link Pawn} onto the "layer" that is responsible for this purpose. Overwrites the previous content.
     * @param index the key to the field in which the pawn is placed
     * @param pawn the {@link Pawn} that has to be drawn or null if something else has to be drawn to erase content of a previous call
     */
    private void drawPawn(int index, Pawn pawn) {
        if(pawn!=null) {
            String colourName = colourName(pawn.getColour());
            spritesView.setSpriteContent(KEY_FIELD_PAWNS+index, colourName+ NAMEEXT_0);
            // Content 0 clears a tiny weapon or flag that an earlier draw left on this field.
            spritesView.setSpriteContent(KEY_FIELD_WEAPONS+index, 0);
            Weapon weapon = pawn.getWeapon();
            if(!weapon.is("Unknown")) {
                // With weapons visible, the weapon image replaces the pawn image on the pawn
                // sprite itself. That is why hiding weapons requires a full redraw.
                if(weaponsVisible)
                    spritesView.setSpriteContent(KEY_FIELD_PAWNS+index, weapon.getName().toLowerCase()+ NAMEEXT_SMALL);
                else if(weapon.is("Trap"))
                    spritesView.setSpriteContent(KEY_FIELD_PAWNS+index, colourName+ NAMEEXT_TRAP);
                else
                    spritesView.setSpriteContent(KEY_FIELD_WEAPONS+index, weapon.getName().toLowerCase()+ NAMEEXT_TINY);
            }
            // The flag overlay is applied last, so it overrides any tiny weapon set on the weapons
            // sprite above.
            if(flagsVisible && weapon.is("Flag"))
                spritesView.setSpriteContent(KEY_FIELD_WEAPONS+index, NAME_FLAG + NAMEEXT_TINY);
        } else {
            // Content 0 clears both sprites of an empty field, erasing what a previous draw left
            // there.
            spritesView.setSpriteContent(KEY_FIELD_PAWNS+index, 0);
            spritesView.setSpriteContent(KEY_FIELD_WEAPONS+index, 0);
        }
    }

    /**
     * Translates a {@link Colour} into a {@link String} that is used for naming sprites and choosing colours
     * @param colour the colour to translate
     * @return the name corresponding to the provided {@link Colour}
     */
    String colourName(Colour colour) {
        // Every colour other than BLUE is drawn as red.
        if(colour.equals(Colour.BLUE))
            return NAME_BLUE;
        else
            return NAME_RED;
    }

    /**
     * Returns the {@link Pawn} that has been drawn onto the specified field in the previous call
     * to {@link #drawArena(Arena)}.
     * @param fieldKey the key of the field where the {@link Pawn} is expected
     * @return a {@link Pawn}
     */
    Pawn getLastPawn(int fieldKey) {
        // Requires a prior drawArena, since lastArena starts as null.
        return lastArena.getPawn(keyToPoint(fieldKey));
    }

    /**
     * Translates the given key into a corresponding {@link Point}. It is taken into account that the {@link Arena} used
     * in this class is a square.
     * @param key the key to translate
     * @return the {@link Point} that was mapped to 'key'
     */
    Point keyToPoint(int key) {
        // Keys run row by row: key = y*arenaLength + x. Key 14 maps to (2,2), the inverse of
        // pointToKey.
        return new Point(key % arenaLength, key / arenaLength);
    }

    /**
     * Creates a {@link Move} that transmits the same information, but uses a {@link Point} as representation.
     * @param fromKey starting field
     * @param toKey target field
     * @return a {@link Move} with Points instead of indexes
     */
    Move keysToMove(int fromKey, int toKey) {
        return new Move(keyToPoint(fromKey), keyToPoint(toKey));
    }

    /**
     * Queries the valid moves of the local {@link Arena}. The {@link Move} is given as field keys.
     * @param fieldKeyA the starting field
     * @param fieldKeyB the target field
     * @return {@code true} if the local {@link Arena} considers the {@link Move} valid
     */
    boolean isValidMove(int fieldKeyA, int fieldKeyB) {
        return lastArena.isValidMove(keysToMove(fieldKeyA, fieldKeyB));
    }

    /**
     * Determines whether the {@link Pawn} on the specified field belongs to the local player.
     * This implementation is independent of the current state of the {@link SpritesView}, but relies on the state
     * of the {@link Arena} drawn in the last call to {@link #drawArena(Arena)}.
     * @param fieldKey key of the field to query
     * @return {@code true} if the field holds a {@link Pawn} of the local player
     */
    boolean containsOwnPawn(int fieldKey) {
        return lastArena.containsOwnPawn(keyToPoint(fieldKey));
    }

    /**
     * Set up the sprites required to perform the desired movement (that is also saved away).
     * The pawn at the target field will be shown after the movement has finished.
     * Prepares to make movement animations depend on {@link #tick()}.
     * @param arena the {@link Arena} to be drawn
     * @param move the {@link Move} to be animated
     */
    void startMovement(Arena arena, Move move) {
        if(inVortex)
            return;

        // Redrawing first resets the end pawn and weapon sprites. The origin cell is emptied
        // afterwards, so the moving pawn is not also shown standing still.
        drawArena(arena);

        Point p = move.oldP;
        Point q = move.newP;
        currentX = p.x * tileLength;
        currentY = p.y * tileLength;
        finalX = q.x * tileLength;
        finalY = q.y * tileLength;

        moveSplash(finalX,finalY);
        // The pawn must still be at move.oldP in the given arena; a null pawn here would fail on
        // getColour.
        Pawn pawn = arena.getPawn(p);
        String colourName = colourName(pawn.getColour());
        String endPawn = colourName+ NAMEEXT_0;
        // The end pawn uses the plain colour image without a weapon. It stays hidden until tick
        // finishes the movement.
        spritesView.setSpriteContent(KEY_MOVEMENT_ENDPAWN, endPawn);
        spritesView.setSpriteContent(KEY_MOVEMENT_PAWN, endPawn);
        spritesView.setSpriteAnimation(KEY_MOVEMENT_PAWN, STEPS_MOVEMENT,
                new String[]{colourName+ NAMEEXT_1, colourName+ NAMEEXT_2});
        spritesView.setSpritePosition(KEY_MOVEMENT_PAWN, currentX, currentY);
        spritesView.setSpritePosition(KEY_MOVEMENT_WEAPON, currentX, currentY);
        spritesView.setSpritePosition(KEY_MOVEMENT_ENDPAWN, finalX, finalY);
        // The travelling weapon is only made visible when the weapon is known. drawArena above has
        // already hidden it otherwise.
        if(!pawn.getWeapon().is("Unknown")) {
            spritesView.setSpriteContent(KEY_MOVEMENT_WEAPON, pawn.getWeapon().getName().toLowerCase()+ NAMEEXT_TINY);
            spritesView.setSpriteVisible(KEY_MOVEMENT_WEAPON, true);
        }
        spritesView.setSpriteVisible(KEY_MOVEMENT_PAWN, true);
        spritesView.setSpriteContent(pointToKey(p)+KEY_FIELD_PAWNS, 0);
        spritesView.setSpriteContent(pointToKey(p)+KEY_FIELD_WEAPONS, 0);
        movementLastStep = false;
        movementActive = true;
    }

    /**
     * Method which is responsible to compute the key of a point within the field (not the sprite!)
     * @param point the point to translate
     * @return the field-cell key
     */
    int pointToKey(Point point) {
        return point.y*arenaLength + point.x;
    }

    /**
     * Tells the invoker whether an in-progress movement animation is finished.
     * @return {@code true} if no movement was started or it has been finished
     */
    boolean movementFinished() {
        // Also true before any movement has been started.
        return !movementActive;
    }

    /**
     * Is invoked on a regular basis to allow showing animations.
     */
    void tick() {
        if(inVortex)
            return;

        if(movementActive) {
            makeMovement();
            spritesView.setSpritePosition(KEY_MOVEMENT_PAWN, currentX, currentY);
            spritesView.setSpritePosition(KEY_MOVEMENT_WEAPON, currentX, currentY);
            // The finishing step runs one tick after arrival: the flag is tested here before it is
            // set below. A one-tile move of 16 units therefore takes 16 ticks to arrive and a 17th
            // tick to swap the moving sprite for the end pawn.
            if(movementLastStep) {
                movementActive = false;
                spritesView.setSpriteVisible(KEY_MOVEMENT_ENDPAWN, true);
                spritesView.setSpriteContent(KEY_MOVEMENT_PAWN, 0);
                spritesView.setSpriteVisible(KEY_MOVEMENT_PAWN, false);
            }
            // Exact float comparison holds because positions are whole multiples of tileLength and
            // each step is exactly 1f, so the current position lands on the target.
            if(currentX==finalX && currentY==finalY)
                movementLastStep = true;
        }
    }

    /**
     * Moves the current position one step towards the final position on each axis.
     */
    private void makeMovement() {
        // Each axis moves at most 1 unit per tick, independently. A diagonal offset therefore
        // moves both axes until the shorter one is done.
        if(currentX>finalX)
            currentX-=1f;
        if(currentX<finalX)
            currentX+=1f;
        if(currentY>finalY)
            currentY-=1f;
        if(currentY<finalY)
            currentY+=1f;
    }

    /**
     * Show a splash that visualizes the result of a duel.
     * @param duelResult negative for a lost duel, positive for a won duel, zero for a draw
     */
    void showSplash(int duelResult) {
        if(inVortex)
            return;

        if(duelResult<0)
            spritesView.setSpriteContent(KEY_SPLASH, NAME_SPLASH_LOST);
        else if(duelResult>0)
            spritesView.setSpriteContent(KEY_SPLASH, NAME_SPLASH_WIN);
        else
            spritesView.setSpriteContent(KEY_SPLASH, NAME_SPLASH_DRAW);
        spritesView.setSpriteVisible(KEY_SPLASH, true);
    }

    /**
     * Hide the message about the result of a duel.
     */
    void hideSplash() {
        if(inVortex)
            return;

        spritesView.setSpriteVisible(KEY_SPLASH, false);
    }

    /**
     * Positions the splash centered over the field, despite the splash being larger.
     * @param pivotX field x
     * @param pivotY field y
     */
    private void moveSplash(float pivotX, float pivotY) {
        // The splash is 2*tileLength wide, so shifting by half a tile centres it on the tile. For
        // target x 80, it starts at 72 and its centre 88 matches the tile centre.
        float x = pivotX - tileLength/2;
        float y = pivotY - tileLength/2;
        x = considerFieldBoundaries(x);
        y = considerFieldBoundaries(y);
        spritesView.setSpritePosition(KEY_SPLASH, x, y);
    }

    /**
     * Hook for keeping the splash inside the arena; currently returns the position unchanged.
     * @param pivot the position to check
     * @return the position to use
     */
    private float considerFieldBoundaries(float pivot) {
        return pivot;
    }
}
