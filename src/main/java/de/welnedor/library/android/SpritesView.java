package de.welnedor.library.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages sprites inside a ViewGroup, scaled to fit a desired screen size.
 */

public abstract class SpritesView {

    /**
     * Tags kept in SpriteAnimation.contentType; refresh() compares them with equals() to choose
     * the bitmap path or the color path.
     */
    final static String CONTENT_IMAGERESOURCE = "imageresource";
    final static String CONTENT_COLOR = "color";

    /**
     * The viewGroup is the "frame" and "basis" of this
     */
    protected final ViewGroup viewGroup;

    /**
     * The used drawables may exist multiple times and shall be scaled,
     * therefore they are managed somewhere central
     */
    private final Map<String, Bitmap> usedBitmaps;

    /**
     * The resourceReader will load the drawables from the applications resources
     * as Bitmaps and scale them to fit to the screen size.
     */
    private final DrawableResourceReader resourceReader;

    /**
     * If set, all scaled/resized images will be filtered.
     * The filter is disabled by default.
     */
    private boolean bitmapFilter;

    /**
     * Divisor applied when scaling bitmaps, so values above 1 shrink them. It affects only bitmaps
     * scaled after it is set.
     */
    private float pngScale;

    /**
     * List of all animations to hold them and refresh them
     */
    private final List<SpriteAnimation> animations;

    /**
     * All Sprites are managed somewhere central.
     * This gives the opportunity to use the key
     * to higher-level functions instead of Android-Resource-IDs.
     */
    private final SparseArray<InternalSprite> sprites;

    /**
     * The desired screensize
     */
    private final float width;
    /**
     * Desired size in the caller's own units. Every position and size passed in is in these units
     * and gets multiplied by scale.
     */
    private final float height;

    /**
     * Current screensize calculations
     */
    private float scale;
    /**
     * Pixels added after scaling to center the desired area on the screen. At least one of the two
     * offsets is always zero.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Callback for clicks on sprites
     */
    private Clicks clicks;

    /**
     * Callback for touches on sprites
     */
    private Touches touches;

    private Textfont textfont;
    /**
     * Keys from firstFontKey up to endFontKey - 1 hold the sprites of the line printed last.
     */
    private int firstFontKey;
    private int endFontKey;

    //ACCESS METHODS
    public Float getWidth() {
        return this.width;
    }

    public Float getHeight() {
        return this.height;
    }

    /**
     * Returns the unscaled height stored by setSpriteSize, which bottom-up positioning needs.
     * Throws for an unknown key.
     */
    float getHeightOfSprite (int key) {
        return sprites_get(key).getHeight();
    }

    /**
     * Provides the loaded Textfont
     */
    Textfont getTextFont () {
        return textfont;
    }

    //ADD, REMOVE, INTERACT AND CREATE SPRITES
    /**
     * Called, when sprite was clicked once, not pushed long - redirected from each sprite
     * @param key ID of the sprite that was clicked
     */
    protected void onSpriteClick (int key) {
        if (this.clicks != null) {
            clicks.sprite_OnClick(key);
        }
    }

    /**
     * Called, when sprite was clicked long - redirected from each sprite
     * @param key ID of the sprite that was clicked long
     */
    protected void onSpriteLongClick (int key) {
        if (this.clicks != null) {
            clicks.sprite_OnLongClick(key);
        }
    }

    /**
     * The pressed content is shown before the callback runs, so the callback already sees the
     * sprite switched.
     */
    protected void onSpriteTouchDown (int key) {
        sprites_get(key).setToPressed();

        if (this.touches != null) {
            touches.sprite_OnTouchDown(key);
        }
    }

    protected void onSpriteTouchUp (int key) {
        sprites_get(key).setToIdle();

        if (this.touches != null) {
            touches.sprite_OnTouchUp(key);
        }
    }

    /**
     * Creates a new sprite
     * @param key Unique identifier that always refers to this sprite
     * @param left Startposition on the screen - measured from left screen border, depending on the desired size
     * @param top Startposition on the screen - measured from top screen border, depending on the desired size
     * @param width Startsize on the screen (from left to right)
     * @param height Startsize on the screen (from top to bottom)
     */
    public void addSprite (int key, float left, float top, float width, float height) {
        // Reusing a key replaces the old sprite: its view and its animations are removed first.
        killSprite(key);
        InternalSprite internalSprite = internalNewSprite(key);
        // Must be stored before the size and position calls, because they look the sprite up by
        // key.
        sprites.append(key, internalSprite);
        setSpriteSize(key, width, height);
        setSpritePosition(key, left, top);

        // Added to the view last, after size and position are set.
        this.addSpriteToView(sprites_get(key).getSprite());
    }

    /**
     * @param key ID of the sprite that will be destroyed
     */
    public void killSprite (int key) {
        // Unknown keys are ignored, so this can be called for any key.
        if (sprites.indexOfKey(key) > -1) {
            try {
                // Animations go first. A leftover animation would make refresh() look up the
                // removed key and throw.
                deleteAnimation(key);
                removeSpriteFromView(sprites_get(key).getSprite());
                sprites.delete(key);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the position of a sprite
     * @param key ID of the sprite that position will be changed
     * @param left new Position - measured from left screen border, depending on the desired size
     * @param top new Position - measured from top screen border, depending on the desired size
     */
    public void setSpritePosition (int key, float left, float top){
        // Example: scale 1.5, offsetX 0 and offsetY 210 turn (100, 100) into (150, 360) pixels.
        sprites_get(key).setPosition((left * this.scale) + this.offsetX,  (top * this.scale) + this.offsetY);
    }

    /**
     * Resets the content of a sprite to nothing
     * @param key ID of the sprite that will be cleared
     */
    public void clearSprite (int key) {
        // Color 0 is fully transparent in Android's ARGB format. The sprite stays in the view and
        // still receives touches.
        deleteAnimation(key);

        sprites_get(key).setColor(0);
    }

    /**
     * Sets the content of the sprite to a drawable resource
     * @param key ID of the sprite
     * @param resourceName resource-name of the drawable
     */
    public void setSpriteContent (int key, String resourceName){
        deleteAnimation(key);

        // Each resource name is decoded and scaled only once; later calls reuse the cached bitmap.
        if (!usedBitmaps.containsKey(resourceName)) {
            this.addBitmapToMap(resourceName);
        }
        sprites_get(key).setBitmap(usedBitmaps.get(resourceName));
    }

    /**
     * Sets the content of the sprite to a bitmap that is added dynamically
     * @param key ID of the sprite
     * @param resourceName unused name under which the bitmap is stored
     * @param resource bitmap to show
     */
    public void setSpriteContent (int key, String resourceName, Bitmap resource){
        // Checked before anything changes, so a taken name leaves the sprite and its animations
        // untouched.
        if (usedBitmaps.containsKey(resourceName)) {
            throw new IllegalArgumentException("Name '" + resourceName + "' is already taken!");
        } else {
            deleteAnimation(key);

            // The given bitmap is stored after scaling by scale / pngScale, like a loaded
            // resource.
            this.addBitmapToMap(resourceName, resource);
            sprites_get(key).setBitmap(usedBitmaps.get(resourceName));
        }
    }

    /**
     * Sets the content of the sprite to drawable resources that change when pushed
     * @param key ID of the sprite
     * @param resourceNameIdle resource-name of the drawable when not pushed
     * @param resourceNamePressed resource-name of the drawable when pushed
     */
    public void setSpriteContent (int key, String resourceNameIdle, String resourceNamePressed){
        deleteAnimation(key);

        if (!usedBitmaps.containsKey(resourceNameIdle)) {
            this.addBitmapToMap(resourceNameIdle);
        }
        if (!usedBitmaps.containsKey(resourceNamePressed)) {
            this.addBitmapToMap(resourceNamePressed);
        }
        sprites_get(key).setBitmap(usedBitmaps.get(resourceNameIdle), usedBitmaps.get(resourceNamePressed));
    }

    /**
     * Sets the content of the sprite to bitmaps that are added dynamically and change when pushed
     * @param key ID of the sprite
     * @param resourceNameIdle unused name under which the idle bitmap is stored
     * @param resourceIdle bitmap shown when not pushed
     * @param resourceNamePressed unused name under which the pressed bitmap is stored
     * @param resourcePressed bitmap shown when pushed
     */
    public void setSpriteContent (int key, String resourceNameIdle, Bitmap resourceIdle, String resourceNamePressed, Bitmap resourcePressed){
        // Both names are checked before either bitmap is stored, so a failure changes nothing.
        if (this.usedBitmaps.containsKey(resourceNameIdle)) {
            throw new IllegalArgumentException("Name '" + resourceNameIdle + "' is already taken!");
        } else if (this.usedBitmaps.containsKey(resourceNamePressed)) {
            throw new IllegalArgumentException("Name '" +resourceNamePressed + "' is already taken!");
        } else {
            deleteAnimation(key);

            this.addBitmapToMap(resourceNameIdle, resourceIdle);
            this.addBitmapToMap(resourceNamePressed, resourcePressed);
            sprites_get(key).setBitmap(usedBitmaps.get(resourceNameIdle), usedBitmaps.get(resourceNamePressed));
        }
    }

    /**
     * Sets the content of the sprite to a color
     * @param key ID of the sprite
     * @param color code of the color that will be shown
     */
    public void setSpriteContent (int key, int color){
        deleteAnimation(key);

        sprites_get(key).setColor(color);
    }

    /**
     * Sets the content of the sprite to colors that change when pushed
     * @param key ID of the sprite
     * @param idleColor code of the color that will be shown when not pushed
     * @param pressedColor code of the color that will be shown when pushed
     */
    public void setSpriteContent (int key, int idleColor, int pressedColor){
        deleteAnimation(key);

        sprites_get(key).setColor(idleColor, pressedColor);
    }

    /**
     * Changes the size of a sprite and remembers its unscaled height
     * @param key ID of the sprite
     * @param width Size on the screen (from left to right)
     * @param height Size on the screen (from top to bottom)
     */
    private void setSpriteSize (int key, float width, float height){
        // The unscaled height is kept for BottomUp, which needs it in desired units to flip the y
        // axis.
        sprites_get(key).setHeight(height);
        // Example: width 100 and height 40 at scale 1.5 give 150 x 60 pixels.
        sprites_get(key).setSize(width * this.scale,  height * this.scale);
    }

    /**
     * Changes the visibility of a sprite
     * @param key ID of the sprite
     * @param visible shall the Sprite be visible or not
     */
    public void setSpriteVisible (int key, boolean visible) {
        if (visible) {
            sprites_get(key).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the view keeps its place in the layout.
            sprites_get(key).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds animation to a sprite
     * @param key ID of the sprite that will be animated
     * @param timesOfRefresh How often a new image shall be displayed before refreshing the animation
     * @param resourceName names of the drawables
     */
    public void setSpriteAnimation (int key, int timesOfRefresh, String... resourceName){

        // Any earlier animation of this sprite is dropped, so only the new one runs.
        deleteAnimation(key);

        // All frames are loaded into the cache before the animation reads them from it.
        for (String currentName: resourceName){
            if (!usedBitmaps.containsKey(currentName)) {
                this.addBitmapToMap(currentName);
            }
        }

        // The content changes only on the next refresh(); until then the sprite keeps its current
        // content. At least one name is needed, since refresh() reads the first frame. The key is
        // not checked here, and refresh() throws if no sprite has it by then.
        SpriteAnimation spriteAnimation = new SpriteAnimation(key, timesOfRefresh, this.getBitmapsFromMap(resourceName));
        animations.add(spriteAnimation);
    }

    /**
     * Adds animation to a sprite
     * @param key ID of the sprite that will be animated
     * @param timesOfRefresh How often a new color shall be displayed before refreshing the animation
     * @param colors colors of the sprites, correspondig to their usage
     */
    public void setSpriteAnimation (int key, int timesOfRefresh, int... colors){

        // Any earlier animation of this sprite is dropped, so only the new one runs.
        deleteAnimation(key);

        // At least one color is needed, since refresh() reads the first entry.
        SpriteAnimation spriteAnimation = new SpriteAnimation(key, timesOfRefresh, colors);
        animations.add(spriteAnimation);
    }

    /**
     * Loads a font.
     * Use this font to add Textfields to your UI.
     * Those Textfields will be added as Sprites, since a Textfield might be nothing else!
     * @param textfont the Textfont you load into the library
     * @param firstFontKey the key of the first character you add to the Fontsprites
     */
    public void loadTextfont (Textfont textfont, int firstFontKey) {
        this.textfont = textfont;
        this.firstFontKey = firstFontKey;
        // One below firstFontKey, so the next printLine has no old sprites to remove. Loading a
        // font forgets the keys of the previous line, so those sprites stay.
        this.endFontKey = this.firstFontKey - 1;
    }

    /**
     * Adds a line of text to your UI as Textfield.
     * The sprites of the previously printed line are removed first.
     * @param string the string you print into this line
     * @param left horizontal startposition
     * @param top vertical startposition
     */
    public void printLine (String string, float left, float top) {
        if (this.textfont == null) {
            throw new IllegalStateException("Textfont has to be loaded first!");
        }

        // Removes the previous line's sprites; otherwise a shorter new line would leave old
        // characters behind.
        for (int i = firstFontKey; i < endFontKey; i++) {
            killSprite(i);
        }

        // An empty string only removes the previous line.
        int charCount = string.length();
        float height = textfont.height();
        // Example: firstFontKey 100 and "Hi" use keys 100 and 101 and set endFontKey to 102. Keep
        // other sprites off these keys, because addSprite replaces whatever holds them.
        endFontKey = firstFontKey + charCount;

        char[] chars = string.toCharArray();
        for (int i = 0; i < charCount; i++) {
            float width = textfont.width(chars[i]);

            // Each character becomes its own sprite, with font height and character width in
            // desired units.
            this.addSprite(firstFontKey + i, left, top, width, height);
            this.setSpriteContent(firstFontKey + i, textfont.resourceName(chars[i]));

            // Characters are placed left to right, with no spacing beyond the font's widths.
            left += width;
        }
    }

    //BITMAP TOOLS
    /**
     * Adds Bitmaps to a shared map that is used to manage the used bitmaps
     * - They are added and loaded only once!
     * @param resourceName resource-name of the drawable to load
     */
    private void addBitmapToMap (String resourceName) {
        // Stores the decoded, scaled bitmap under its resource name. An unknown name throws before
        // anything is stored.
        this.usedBitmaps.put(resourceName, resourceReader.getBitmap(resourceName));
    }
    /**
     * Adds Bitmaps to a shared map that is used to manage the used bitmaps
     * - They are added and loaded only once!
     * @param resourceName the name the bitmap is stored under
     * @param bitmap the bitmap to scale and store
     */
    private void addBitmapToMap (String resourceName, Bitmap bitmap) {
        this.usedBitmaps.put(resourceName, resourceReader.scaleBitmap(bitmap));
    }
    /**
     * Returns an array containing the bitmaps that are associated to the according resourceName
     * - They have to be loaded first
     * @param resourceName names of the loaded resources
     */
    private Bitmap[] getBitmapsFromMap (String[] resourceName) {
        // Names not in the cache give null entries.
        Bitmap[] bitmaps = new Bitmap[resourceName.length];

        //load values from the bitmap map
        for (int i = 0; i < resourceName.length; i++) {
            bitmaps[i] = usedBitmaps.get(resourceName[i]);
        }
        return bitmaps;
    }

    //CONSTRUCTOR
    /**
     * This constructor resizes the screen to match with the screen-size of different devices
     * @param viewGroup passed from the layout-file
     * @param width desired width, negative to derive it from the height and the screen ratio
     * @param height desired height, negative to derive it from the width and the screen ratio
     */
    protected SpritesView (ViewGroup viewGroup, float width, float height) {
        if (viewGroup == null) {
            throw new NullPointerException("ViewGroup has to exist!");
        }

        this.viewGroup = viewGroup;
        // Filtering stays off and pngScale stays 1 until the setters change them. Both affect only
        // bitmaps scaled afterwards.
        this.bitmapFilter = false;
        this.pngScale = 1;

        this.usedBitmaps = new HashMap<>();
        Context viewContext = this.viewGroup.getContext().getApplicationContext();
        Resources applicationResources = viewContext.getResources();
        this.resourceReader = new DrawableResourceReader(this.viewGroup.getContext());
        this.animations = new ArrayList<>();

        this.sprites = new SparseArray<>();
        Integer screenWidth = applicationResources.getDisplayMetrics().widthPixels;
        Integer screenHeight = applicationResources.getDisplayMetrics().heightPixels;

        // Both negative: the desired size is the screen's pixel size, with scale 1 and no offsets.
        if (width < 0 && height < 0) {
            this.width = screenWidth.floatValue();
            this.height = screenHeight.floatValue();
            this.scale = 1f;
            this.offsetX = 0;
            this.offsetY = 0;
        } else {
            if (width < 0) {
                this.height = height;
                // Example: a 1080 x 1920 screen and height 960 give ratio 2 and width 540,
                // matching the screen's aspect ratio.
                Float ratio = screenHeight.floatValue() / height;
                this.width = screenWidth / ratio;
            } else if (height < 0) {
                this.width = width;
                Float ratio = screenWidth.floatValue() / width;
                this.height = screenHeight / ratio;
            } else {
                // Both given: the aspect ratio may differ from the screen's, and calculateScale
                // centers the area with empty space on one axis.
                this.height = height;
                this.width = width;
            }

            // Throws if a desired dimension is zero.
            calculateScale(screenWidth, screenHeight);
        }
        // Created last, because BottomUp reads getHeight() in its constructor and needs width and
        // height set.
        this.iBottomUp = new BottomUp(this);
    }

    /**
     * Uses the screen's pixel size as the desired size, so coordinates are pixels at scale 1.
     */
    protected SpritesView (ViewGroup viewGroup) {
        if (viewGroup == null) {
            throw new NullPointerException("ViewGroup has to exist!");
        }

        this.viewGroup = viewGroup;
        this.bitmapFilter = false;
        this.pngScale = 1;

        this.usedBitmaps = new HashMap<>();
        Context applicationContext = this.viewGroup.getContext().getApplicationContext();
        Resources applicationResources = applicationContext.getResources();
        this.resourceReader = new DrawableResourceReader(this.viewGroup.getContext());
        this.animations = new ArrayList<>();

        this.sprites = new SparseArray<>();
        Integer screenWidth = applicationResources.getDisplayMetrics().widthPixels;
        Integer screenHeight = applicationResources.getDisplayMetrics().heightPixels;

        this.width = screenWidth.floatValue();
        this.height = screenHeight.floatValue();
        this.scale = 1f;
        this.offsetX = 0;
        this.offsetY = 0;
        // Created last, because BottomUp reads getHeight() in its constructor.
        this.iBottomUp = new BottomUp(this);
    }

    /**
     * Calculates scale and offsets to fit the desired size into the screen
     * Called from constructor
     * @param screenWidth the width of the device
     * @param screenHeight the height of the device
     */
    private void calculateScale (int screenWidth, int screenHeight) {
        // Example: screen 1080 x 1920 and desired 720 x 1000. The width factor 1.5 is smaller than
        // 1.92, so scale is 1.5, offsetX is 0 and offsetY is (1920 - 1500) / 2 = 210.
        ScreenScaleCalculator screenScaleCalculator = new ScreenScaleCalculator();
        screenScaleCalculator.setScreenSize(screenWidth, screenHeight);
        screenScaleCalculator.setDesiredSize(this.width, this.height);
        if (screenScaleCalculator.runCalculation()) {
            this.offsetX = screenScaleCalculator.getOffsetX();
            this.offsetY = screenScaleCalculator.getOffsetY();
            this.scale = screenScaleCalculator.getScale();
        } else {
            // Reached when a desired dimension is zero.
            throw new RuntimeException("ScreenSize Calculation unsuccessful!");
        }
    }

    /**
     * INTERNAL Sprite class
     * Holds two contents: "idle" and "pressed"
     */
    private class InternalSprite {
        /**
         * At most one of bitmapIdle and colorIdle is non-null, because each setter clears the
         * other kind.
         */
        private Bitmap bitmapIdle;
        private Bitmap bitmapPressed;
        private Integer colorIdle;
        private Integer colorPressed;
        private final Sprite sprite;
        private float height;

        InternalSprite (Sprite sprite) {
            this.sprite = sprite;
        }

        Sprite getSprite () {
            return sprite;
        }

        /**
         * Will be called when a touchDown is triggered
         */
        void setToPressed () {
            // Only one of these branches can run. With no content set, touches change nothing.
            if (bitmapIdle != null) {
                sprite.showContent(bitmapPressed);
            }
            if (colorIdle != null) {
                sprite.showContent(colorPressed);
            }
        }

        /**
         * Will be called when a touchUp is triggered
         */
        void setToIdle () {
            if (bitmapIdle != null) {
                sprite.showContent(bitmapIdle);
            }
            if (colorIdle != null) {
                sprite.showContent(colorIdle);
            }
        }

        void setBitmap (Bitmap drawable) {
            // Clears the background color first; otherwise it would show through transparent
            // pixels of the bitmap.
            sprite.showContent(0);
            colorIdle = null;
            bitmapIdle = drawable;
            bitmapPressed = drawable;
            sprite.showContent(bitmapIdle);
        }

        void setBitmap (Bitmap idle, Bitmap pressed) {
            sprite.showContent(0);
            colorIdle = null;
            bitmapIdle = idle;
            bitmapPressed = pressed;
            sprite.showContent(bitmapIdle);
        }

        void setColor (int color) {
            // Clears the image first so the color is not hidden behind the previous bitmap.
            sprite.showContent((Bitmap)null);
            bitmapIdle = null;
            colorIdle = color;
            colorPressed = color;
            sprite.showContent(colorIdle);
        }

        void setColor (int idle, int pressed) {
            sprite.showContent((Bitmap)null);
            bitmapIdle = null;
            colorIdle = idle;
            colorPressed = pressed;
            sprite.showContent(colorIdle);
        }

        void setSize (float width, float height) {
            sprite.setSize(width, height);
        }

        //unscaled height, needed for bottom-up positioning
        void setHeight(float height) {
            this.height = height;
        }

        float getHeight () {
            return height;
        }

        void setPosition (float left, float top) {
            sprite.setPosition(left, top);
        }

        void setSoundEffectsEnabled (boolean enabled){
            sprite.setSoundEffectsEnabled(enabled);
        }

        void setVisibility (int visibility) {
            sprite.setVisibility(visibility);
        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName() + "(" + sprite.getClass().getSimpleName() + ")";
        }
    }

    /**
     * Advances all animations by one step and shows their current content
     */
    public void refresh () {
        // Each step replaces both idle and pressed content with the current frame, so touches show
        // no change while an animation runs.
        for (SpriteAnimation anim: animations){
            if (anim.getContentType().equals(CONTENT_COLOR)) {
                sprites_get(anim.getKey()).setColor(anim.getNextColor());
            }
            if (anim.getContentType().equals(CONTENT_IMAGERESOURCE)) {
                sprites_get(anim.getKey()).setBitmap(anim.getNextBitmap());
            }
        }
    }

    /**
     * Removes all views from the viewGroup and recycles all used bitmaps
     */
    public void destroy () {
        viewGroup.removeAllViews();
        for (String resourceName : usedBitmaps.keySet()) {
            // The views were removed just above, so none still shows a recycled bitmap. With the
            // cache emptied, a later setSpriteContent decodes the resource again.
            usedBitmaps.get(resourceName).recycle();
        }
        usedBitmaps.clear();
    }

    /**
     * Enables or disables sound effects of all sprites
     */
    public void setSoundEffectsEnabled (boolean enabled) {
        // The SparseArray is walked by index, and keyAt gives each stored key.
        for (int i = 0; i < this.sprites.size(); i++) {
            this.sprites.get(this.sprites.keyAt(i)).setSoundEffectsEnabled(enabled);
        }
    }

    /**
     * Will activate bitmap filter for newly scaled bitmaps
     */
    public void setFiltering (boolean enabled) {
        // Bitmaps already in the cache keep the filtering they were scaled with.
        this.bitmapFilter = enabled;
    }

    /**
     * Will put a scale value for the resources
     * Scaled bitmaps are divided by this value
     * Initial value will be 1 f
     * @param scale scale of the resources, has to be bigger than 0
     */
    public void setPngScale (float scale) {
        // Rejects zero and negative values, and NaN too, since the comparison is false for it.
        if (scale > 0) {
            this.pngScale = scale;
        } else {
            throw new IllegalArgumentException("PngScale has to be bigger than 0!");
        }
    }

    /**
     * Loads a drawable from resources without scaling it
     * @param resourceName (file) name of the resource
     * @return decoded, unscaled image
     */
    public Bitmap decodeResource (String resourceName) {
        // Bypasses both the cache and the scaling; the caller owns the returned bitmap.
        return resourceReader.getUnscaledBitmap(resourceName);
    }

    //RESOURCE READER
    /**
     * Loads scaled images from resources
     * The scales only apply to newly added images!
     */
    private class DrawableResourceReader {
        private final Context viewContext;
        private final Resources applicationResources;

        DrawableResourceReader (Context viewContext) {
            this.viewContext = viewContext;
            applicationResources = viewContext.getApplicationContext().getResources();
        }

        /**
         * Loads a resource file from drawables and scales it
         * @param resourceName (file) name of the resource
         * @return decoded, resized image
         */
        Bitmap getBitmap (String resourceName) {
            // decodeResource returns null if the image can't be decoded, and scaleBitmap passes
            // that null on.
            Bitmap decodedBitmap = BitmapFactory.decodeResource(
                    applicationResources,
                    getIdentifier(resourceName)
            );
            return this.scaleBitmap(decodedBitmap);
        }

        Bitmap getUnscaledBitmap (String resourceName) {
            return BitmapFactory.decodeResource(
                    applicationResources,
                    getIdentifier(resourceName)
            );
        }

        /**
         * Local method that returns the identifier of a resource
         * @param resourceName (file)name
         * @return resourceIdentifier
         */
        private int getIdentifier (String resourceName) {
            // getIdentifier returns 0 when the package has no drawable with that name.
            int resourceIdentifier = applicationResources.getIdentifier(
                    resourceName,
                    "drawable",
                    viewContext.getPackageName()
            );
            if (resourceIdentifier < 1) {
                throw new RuntimeException("Resource \"" + resourceName + "\" could not be loaded!");
            }
            return resourceIdentifier;
        }

        /**
         * Scales a bitmap according to the actual scale
         * @param bitmap the unscaled bitmap
         * @return new scaled bitmap
         */
        Bitmap scaleBitmap (Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            } else {
                // Example: a 100 px wide image at scale 1.5 and pngScale 2 becomes 75 px;
                // fractions are cut off.
                Integer width = bitmap.getWidth();
                Integer height = bitmap.getHeight();

                return Bitmap.createScaledBitmap(
                        bitmap,
                        (int) (width * scale / pngScale),
                        (int) (height * scale / pngScale),
                        bitmapFilter
                );
            }
        }
    }

    /**
     * Removes all animations of a sprite
     * @param key id of the sprite whose animations are removed
     */
    private void deleteAnimation (int key) {
        for (int i = 0; i < animations.size(); i++) {
            if (animations.get(i).getKey() == key) {
                // The index steps back after a removal so the element that moved into this slot is
                // checked too.
                animations.remove(i);
                i--;
            }
        }
    }

    /**
     * Private method, called by addSprite().
     * Will call newSprite() to instantiate a new Sprite, depending on the Sprite-implementation.
     * @param key id of the new sprite
     * @return new sprite, depending on the Sprite-implementation
     */
    private InternalSprite internalNewSprite (int key) {
        return new InternalSprite(this.newSprite(key));
    }

    /**
     * @param key id of the sprite to return - must be already created!
     * @return InternalSprite - access by addSprite(key, left, top, width height)
     */
    private InternalSprite sprites_get (int key) {
        // Every content, size and position setter goes through here, so all of them throw for an
        // unknown key.
        if (sprites.indexOfKey(key) > -1) {
            return sprites.get(key);
        } else {
            throw new NullPointerException("Sprite " + key + " does not exist!");
        }
    }

    /**
     * The sprites used are of type SpritesView$Sprite - this type implements the methods that are used in this library
     */
    protected interface Sprite {

        void setSoundEffectsEnabled (boolean enabled);

        void setVisibility (int visibility);

        void setPosition (float left, float top);

        void setSize (float width, float height);

        void showContent (int color);

        void showContent (Bitmap drawable);
    }

    /**
     * Will be implemented in the subclass - dependent for example on the ViewGroup
     * Will be used by addSprite() to instantiate the new sprites
     * @param key id of the new sprite
     * @return new sprite, depending on the Sprite-implementation
     */
    abstract Sprite newSprite (int key);

    /**
     * Will be implemented in the subclass - dependent for example on the ViewGroup
     * Will be used by addSprite() to add the new sprites to view
     * @param sprite sprite, depending on the Sprite-implementation
     */
    abstract void addSpriteToView (Sprite sprite);

    /**
     * Will be implemented in the subclass - dependent for example on the ViewGroup
     * Will be used by killSprite() to remove inactive sprites from view
     * @param sprite sprite, depending on the Sprite-implementation
     */
    abstract void removeSpriteFromView (Sprite sprite);

    /**
     * Inner helper class
     */
    private class ScreenScaleCalculator {
        private Float screenWidth;
        private Float screenHeight;
        private Float desiredWidth;
        private Float desiredHeight;
        private Float offsetX;
        private Float offsetY;
        private Float scale;

        void setScreenSize (Integer screenWidth, Integer screenHeight) {
            success(false);
            this.screenWidth = screenWidth.floatValue();
            this.screenHeight = screenHeight.floatValue();
        }

        void setDesiredSize (float desiredWidth, float desiredHeight) {
            success(false);
            this.desiredWidth = desiredWidth;
            this.desiredHeight = desiredHeight;
        }

        boolean runCalculation () {
            if (notAllInputsAreGiven()) {
                return success(false);
            } else {
                // A zero desired size would divide by zero, so the calculation reports failure
                // instead.
                if (desiredWidth.equals(0f) || desiredHeight.equals(0f)) {
                    return success(false);
                } else {
                    Float scaleToFitWidth = screenWidth / desiredWidth;
                    Float scaleToFitHeight = screenHeight / desiredHeight;

                    // The smaller factor is used so the whole desired area fits. The other axis
                    // gets equal empty space on both sides, and ties take the width branch.
                    if (scaleToFitHeight < scaleToFitWidth) {
                        scale = scaleToFitHeight;

                        Float resultingWidth = desiredWidth * scale;
                        offsetX = (screenWidth - resultingWidth) / 2;
                        offsetY = 0f;
                    } else {
                        scale = scaleToFitWidth;

                        Float resultingHeight = desiredHeight * scale;
                        offsetX = 0f;
                        offsetY = (screenHeight - resultingHeight) / 2;
                    }

                    return success(true);
                }
            }
        }

        private boolean notAllInputsAreGiven () {
            return screenWidth == null ||
                    screenHeight == null ||
                    desiredWidth == null ||
                    desiredHeight == null;
        }

        /**
         * Returns its argument unchanged; no state is recorded.
         */
        private boolean success (boolean param) {
            return param;
        }

        float getOffsetX () {
            return offsetX;
        }

        float getOffsetY () {
            return offsetY;
        }

        float getScale () {
            return scale;
        }
    }

    /**
     * Animation of a sprite's content
     * Every refresh() call advances it by one step.
     */
    private class SpriteAnimation {

        private final int key;
        private final Bitmap[] bitmaps;
        private final int[] colors;
        private final String contentType;
        private final int steps;
        private int currentStep;
        private int currentIndex;

        /**
         * Returns one running animation for a sprite
         * @param resources the bitmaps to show, in the correct order!
         * @param timesOfRefresh How often a new image shall be displayed before refreshing the animation
         */
        SpriteAnimation (int key, int timesOfRefresh, Bitmap... resources) {
            this.key = key;
            this.bitmaps = resources;
            this.colors = null;
            this.contentType = CONTENT_IMAGERESOURCE;
            this.steps = timesOfRefresh;
            // Starts at -1 so the first refresh() brings it to 0 and shows the first frame.
            this.currentStep = -1;
            this.currentIndex = 0;
        }

        /**
         * Returns one running animation for a sprite
         * @param colorcodes the colorCodes to return to, in the correct order!
         * @param timesOfRefresh How often a new color shall be displayed before refreshing the animation
         */
        SpriteAnimation(int key, int timesOfRefresh, int... colorcodes) {
            this.key = key;
            this.bitmaps = null;
            this.colors = colorcodes;
            this.contentType = CONTENT_COLOR;
            this.steps = timesOfRefresh;
            this.currentStep = -1;
            this.currentIndex = 0;
        }

        int getKey () {
            return key;
        }

        String getContentType () {
            return contentType;
        }

        /**
         * Example with steps 3: refreshes 1 to 3 show frame 0, refreshes 4 to 6 show frame 1, and
         * after the last frame it wraps to 0. With steps of 0 or less the frame advances on every
         * call, and the first call already shows frame 1.
         */
        Bitmap getNextBitmap () {
            currentStep += 1;
            if (currentStep >= steps) {
                currentStep = 0;
                currentIndex += 1;
            }
            if (currentIndex >= bitmaps.length) {
                currentIndex = 0;
            }

            return bitmaps[currentIndex];
        }

        int getNextColor () {
            currentStep += 1;
            if (currentStep >= steps) {
                currentStep = 0;
                currentIndex += 1;
            }
            if (currentIndex >= colors.length) {
                currentIndex = 0;
            }

            return colors[currentIndex];
        }
    }

    /**
     * If set, you will be called through this interface when a sprite is clicked in any way
     */
    public interface Clicks {
        void sprite_OnClick (int who);

        void sprite_OnLongClick (int who);
    }

    /**
     * Use this to set the callback at which you want to be called
     * This will start handling all clicks for this sprite
     * @param clicks callback
     */
    public void setCallback (Clicks clicks) {
        this.clicks = clicks;
    }

    public interface Touches {
        void sprite_OnTouchDown (int who);

        void sprite_OnTouchUp (int who);
    }

    /**
     * Use this to set the callback at which you want to be called
     * This will start handling all touches for this sprite
     * @param touches callback
     */
    public void setCallback (Touches touches) {
        this.touches = touches;
    }

    /**
     * Inner class: reverses y-values = switches to bottom-up
     */
    private class BottomUp implements IBottomUp {

        private final float height;
        private final SpritesView mySpritesView;

        BottomUp (SpritesView spritesView) {
            mySpritesView = spritesView;
            // Captures the desired height once; it is final in SpritesView, so it never changes.
            this.height = mySpritesView.getHeight();
        }

        @Override
        public void addSprite (int key, float left, float bottom, float width, float height) {
            // Example: desired height 1000, bottom 0 and height 50 put the top at 950.
            mySpritesView.addSprite(key, left, realY(bottom, height), width, height);
        }

        @Override
        public void setSpritePosition (int key, float left, float bottom) {
            mySpritesView.setSpritePosition(
                    key,
                    left,
                    realY(
                            bottom,
                            mySpritesView.getHeightOfSprite(key)
                    )
            );
        }

        @Override
        public void printLine (String string, float left, float bottom) {
            Textfont textfont = mySpritesView.getTextFont();
            if (textfont == null) {
                throw new IllegalStateException("Textfont has to be loaded first!");
            }

            // All characters share the font height, so one conversion serves the whole line.
            float top = realY(
                    bottom,
                    textfont.height()
            );

            mySpritesView.printLine(string, left, top);
        }

        private float realY (float bottom, float height) {
            return this.height - bottom - height;
        }
    }

    /**
     * Use this reversed interface to start using bottom-up placing and addressing
     */
    public interface IBottomUp {

        /**
         * In BottomUp the second coordinate is measured upward from the bottom edge.
         */
        void addSprite (int key, float left, float bottom, float width, float height);

        void setSpritePosition (int key, float left, float bottom);

        void printLine (String string, float left, float bottom);
    }

    /**
     * Use this reversed interface to start using bottom-up placing and addressing
     */
    public IBottomUp bottomUp () {
        // Returns the same instance on every call; it is set in the constructor.
        return iBottomUp;
    }
    //local instance of bottomUp
    private IBottomUp iBottomUp;

    /**
     * Provides sizes and resource names of the characters of a font
     */
    public interface Textfont {
        /**
         * @return the height of this font
         */
        float height ();

        /**
         * @return the width of a specific character as float
         */
        float width (char c);

        /**
         * @return the resourceName of a character
         */
        String resourceName (char c);
    }
}
