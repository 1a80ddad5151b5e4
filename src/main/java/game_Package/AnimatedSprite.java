/*
 * Loads a packed sprite description from a stream into parallel arrays, then plays and draws its
 * animations. The arrays hold source rectangles in one image, frames built from 4-byte draw
 * entries, sequences of 2-byte frame/duration steps, and bounds. drawFrame draws every part of one
 * frame with drawRegion, mirrored as asked and clipped to a 240x320 area. update reads the current
 * step from the shared instance LandlordCanvas.sprites[animType], draws it and counts down its
 * timer; when a sequence ends, it runs logic chosen by animType that moves the sprite, switches
 * sequence or changes LandlordCanvas and BattleCanvas state. load must run before drawing, and
 * resetPosition, setSequence and startSequence restart playback.
 */
package game_Package;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite {
    public static boolean enabled = true;
    /**
     * update sets this to true whenever any instance steps past the last entry of its sequence;
     * nothing in this class sets it back to false.
     */
    public static boolean finishedFlag = true;
    private int flags = -1;
    /**
     * Four shorts per rectangle, x, y, width and height, inside the image
     * LandlordCanvas.s_images[animType]; a draw entry's first byte times 4 gives the rectangle's
     * start.
     */
    private short sourceRects[];
    /**
     * Eight shorts per frame, two optional blocks of four; a block whose flag bit was clear stays
     * all zero.
     */
    private short clipData[];
    /**
     * Number of draw entries in each frame.
     */
    private byte frameSizes[];
    /**
     * Index of each frame's first draw entry; times 4 it gives the byte position in drawData.
     */
    private short frameOffsets[];
    /**
     * Four bytes per draw entry: rectangle index (unsigned), transform in the top two bits of the
     * second byte, then signed x and y offsets from the anchor.
     */
    private byte drawData[];
    /**
     * Number of steps in each sequence; update ends the sequence when frameStep reaches this
     * count.
     */
    private byte sequenceLengths[];
    /**
     * Per sequence, two bytes per step forming a big-endian value whose low 5 bits are the step's
     * duration in update calls and whose upper bits are the frame index.
     */
    private byte sequenceData[][];
    /**
     * Prefix sums of sequenceLengths, the running step index at which each sequence begins.
     */
    private byte sequenceStarts[];
    /**
     * One byte per sequence, read right after that sequence's steps.
     */
    private byte sequenceDelays[];
    /**
     * Four shorts per bound; the stream stores the count as one less than the real count.
     */
    private short boundsData[];
    public static int frameIndices[];
    public static long frameTicks[];
    public int spriteId;
    /**
     * Picks the image drawFrame uses, the shared instance whose sequence data update reads, and
     * the branch run by resetPosition and update.
     */
    byte animType;
    /**
     * Index into sequenceData of the sequence now playing.
     */
    byte animSequence;
    /**
     * Frame index decoded from the current step.
     */
    private byte frame;
    /**
     * Step within the current sequence; reset to 0 when the sequence ends.
     */
    private byte frameStep;
    /**
     * Update calls left for the current step; reloaded from the step only after it drops to zero
     * or below.
     */
    private byte frameTimer;
    /**
     * Set when frameStep runs past the sequence end; update clears it again in the same call.
     */
    private boolean animDone;
    /**
     * Anchor that draw offsets are added to; update moves it for several animTypes.
     */
    int posX;
    int posY;
    /**
     * Mirrors the sprite horizontally when drawn; several animTypes flip it to turn around at
     * screen edges.
     */
    boolean flipped;

    /**
     * Reads the fields in fixed stream order, so any change to the order breaks every stream that
     * follows it.
     */
    public final void load(DataInputStream dataInputStream)
    {
        // Read sprite ID
        spriteId = LandlordCanvas.readInt(dataInputStream);

        // Read flags
        flags = LandlordCanvas.readUnsignedShort(dataInputStream);

        // Read source rects
        int rectCount = LandlordCanvas.readUnsignedShort(dataInputStream);
        // Four shorts per rectangle, so 10 rectangles take 40 slots.
        sourceRects = new short[rectCount << 2]; // 4 shorts per rect
        for (int i = 0; i < rectCount; i++) {
            for (int j = 0; j < 4; j++) {
                sourceRects[(i << 2) + j] = LandlordCanvas.readShort(dataInputStream);
            }
        }

        // Read clip data and frame info
        int clipCount = LandlordCanvas.readUnsignedShort(dataInputStream);
        clipData = new short[clipCount << 3]; // 8 shorts per clip
        frameSizes = new byte[clipCount];
        frameOffsets = new short[clipCount];

        // Running total of draw entries so far, which becomes the next frame's first entry.
        short offset = 0;
        // The stream gives the total number of draw entries for all frames, and each entry takes 4
        // bytes.
        int totalDrawDataSize = LandlordCanvas.readUnsignedShort(dataInputStream) << 2;
        drawData = new byte[totalDrawDataSize]; // 4 bytes per draw entry

        for (int i = 0; i < clipCount; i++) {
            int flagsByte = LandlordCanvas.readUnsignedByte(dataInputStream);
            int frameCount = LandlordCanvas.readUnsignedByte(dataInputStream);

            frameSizes[i] = (byte)frameCount;
            frameOffsets[i] = offset;
            offset += frameCount;
            // Example: if frame 0 has 3 entries and frame 1 has 2, frameOffsets becomes {0, 3} and
            // frame 1's bytes start at 12.
            int outputOffset = frameOffsets[i] << 2;

            // Counts bytes, not entries, so the loop below copies frameCount times 4 raw bytes.
            int drawDataSize = frameCount << 2; // 4 bytes per draw entry
            // Read draw data
            while (--drawDataSize >= 0) {
                drawData[outputOffset++] = LandlordCanvas.readSignedByte(dataInputStream);
            }

            // Read clip bounds if present
            if ((flagsByte & 0x80) != 0) { // Bit 7
                // Signed bytes widen to shorts here, so values from -128 to 127 are stored as is.
                clipData[i << 3] = LandlordCanvas.readSignedByte(dataInputStream);
                clipData[(i << 3) + 1] = LandlordCanvas.readSignedByte(dataInputStream);
                clipData[(i << 3) + 2] = LandlordCanvas.readSignedByte(dataInputStream);
                clipData[(i << 3) + 3] = LandlordCanvas.readSignedByte(dataInputStream);
            }

            // Read the second clip block if present
            if ((flagsByte & 0x40) != 0) { // Bit 6
                clipData[(i << 3) + 4] = LandlordCanvas.readSignedByte(dataInputStream);
                clipData[(i << 3) + 5] = LandlordCanvas.readSignedByte(dataInputStream);
                clipData[(i << 3) + 6] = LandlordCanvas.readSignedByte(dataInputStream);
                clipData[(i << 3) + 7] = LandlordCanvas.readSignedByte(dataInputStream);
            }
        }

        // Read animation sequences
        int sequenceCount = LandlordCanvas.readUnsignedShort(dataInputStream);
        sequenceLengths = new byte[sequenceCount];
        sequenceStarts = new byte[sequenceCount];
        sequenceData = new byte[sequenceCount][];
        sequenceDelays = new byte[sequenceCount];

        for (int i = 0; i < sequenceCount; i++) {
            // Read as unsigned, so a sequence may hold up to 255 steps.
            int numFrames = LandlordCanvas.readUnsignedByte(dataInputStream);
            sequenceLengths[i] = (byte)numFrames;

            // Two bytes per step, decoded by update as one 16-bit value.
            sequenceData[i] = new byte[numFrames << 1]; // 2 bytes per frame
            // A failed read prints the trace and moves on to the next sequence, leaving that
            // sequence's delay at 0.
            try {
                LandlordCanvas.readBytes(dataInputStream, sequenceData[i], 0, numFrames << 1);
                sequenceDelays[i] = (byte) LandlordCanvas.readUnsignedByte(dataInputStream);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Read bounds data
        int boundsCount = LandlordCanvas.readUnsignedByte(dataInputStream);
        // The stored byte is one less than the count: 0 gives one bound and 255 gives 256.
        boundsCount++;
        boundsData = new short[boundsCount << 2]; // 4 shorts per bound
        for (int i = 0; i < boundsCount; i++) {
            boundsData[i << 2] = LandlordCanvas.readShort(dataInputStream);
            boundsData[(i << 2) + 1] = LandlordCanvas.readShort(dataInputStream);
            boundsData[(i << 2) + 2] = LandlordCanvas.readShort(dataInputStream);
            boundsData[(i << 2) + 3] = LandlordCanvas.readShort(dataInputStream);
        }

        // Needs at least one sequence; with zero sequences this index throws
        // ArrayIndexOutOfBoundsException.
        sequenceStarts[0] = 0;
        for (int i = 1; i < sequenceLengths.length; i++) {
            // Example: lengths {4, 6, 3} give starts {0, 4, 10}.
            sequenceStarts[i] = (byte)(sequenceStarts[i - 1] + sequenceLengths[i - 1]);
        }
    }

    // Deep copy of another AnimatedSprite's data
    public final void copyFrom(AnimatedSprite other) {
        // A null source leaves every field of this sprite as it was.
        if (other == null) return;

        // Copy basic properties
        this.spriteId = other.spriteId;
        // animType, animSequence, playback counters, position and flipped are not copied, so the
        // copy keeps its own playback state.
        this.flags = other.flags;

        // Copy arrays (deep copy)
        if (other.sourceRects != null) {
            this.sourceRects = new short[other.sourceRects.length];
            System.arraycopy(other.sourceRects, 0, this.sourceRects, 0, other.sourceRects.length);
        }

        if (other.clipData != null) {
            this.clipData = new short[other.clipData.length];
            System.arraycopy(other.clipData, 0, this.clipData, 0, other.clipData.length);
        }

        if (other.frameSizes != null) {
            this.frameSizes = new byte[other.frameSizes.length];
            System.arraycopy(other.frameSizes, 0, this.frameSizes, 0, other.frameSizes.length);
        }

        if (other.frameOffsets != null) {
            this.frameOffsets = new short[other.frameOffsets.length];
            System.arraycopy(other.frameOffsets, 0, this.frameOffsets, 0, other.frameOffsets.length);
        }

        if (other.drawData != null) {
            this.drawData = new byte[other.drawData.length];
            System.arraycopy(other.drawData, 0, this.drawData, 0, other.drawData.length);
        }

        if (other.sequenceLengths != null) {
            this.sequenceLengths = new byte[other.sequenceLengths.length];
            System.arraycopy(other.sequenceLengths, 0, this.sequenceLengths, 0, other.sequenceLengths.length);
        }

        if (other.sequenceStarts != null) {
            this.sequenceStarts = new byte[other.sequenceStarts.length];
            System.arraycopy(other.sequenceStarts, 0, this.sequenceStarts, 0, other.sequenceStarts.length);
        }

        if (other.sequenceData != null) {
            // The outer array and each row are allocated fresh, so later changes to either
            // sprite's sequences do not reach the other.
            this.sequenceData = new byte[other.sequenceData.length][];
            for (int i = 0; i < other.sequenceData.length; i++) {
                this.sequenceData[i] = new byte[other.sequenceData[i].length];
                System.arraycopy(other.sequenceData[i], 0, this.sequenceData[i], 0, other.sequenceData[i].length);
            }
        }

        if (other.sequenceDelays != null) {
            this.sequenceDelays = new byte[other.sequenceDelays.length];
            System.arraycopy(other.sequenceDelays, 0, this.sequenceDelays, 0, other.sequenceDelays.length);
        }

        if (other.boundsData != null) {
            this.boundsData = new short[other.boundsData.length];
            System.arraycopy(other.boundsData, 0, this.boundsData, 0, other.boundsData.length);
        }
    }


    /**
     * Draws every part of frame index at anchor (x, y); flipX and flipY mirror the offsets and the
     * transform of each part.
     */
    public final void drawFrame(int index,int x,int y, boolean flipX, boolean flipY) {
        // Byte range of this frame's entries in drawData; with frameOffsets 3 and frameSizes 2 it
        // covers bytes 12 to 19.
        int start = frameOffsets[index] << 2;
        int length = frameSizes[index] << 2;
        for (int frameIdx = start; frameIdx < start + length; frameIdx+=4) {
            // Top two bits give a transform of 0 to 3 that goes straight to drawRegion: bit 2
            // mirrors horizontally and bit 1 flips vertically in the MIDP numbering.
            int transform = (drawData[frameIdx + 1] & 0xff) >> 6;
            // Masked to unsigned so rectangle indices up to 255 work, then times 4 for the four
            // shorts per rectangle.
            int tableOffset = (drawData[frameIdx] & 0xff) << 2;
            short srcX = sourceRects[tableOffset];
            short srcY = sourceRects[1 + tableOffset];
            short width = sourceRects[2 + tableOffset];
            int height = sourceRects[3 + tableOffset];

            int destX;
            int destY;

            if (flipX) {
                // Mirroring the offset around the anchor and toggling the horizontal bit turns
                // plain parts into mirrored ones and mirrored parts back; a 180-degree rotation
                // (3) becomes a vertical flip (1).
                destX = x - drawData[frameIdx + 2];
                transform ^= 2;
            } else {
                destX = x + drawData[frameIdx + 2];
            }

            if (flipY) {
                // Same for vertical flipping, toggling bit 1.
                destY = y - drawData[frameIdx + 3];
                transform ^= 1;
            } else {
                destY = y + drawData[frameIdx + 3];
            }

            // With the horizontal bit set the offset names the part's right edge, so the part
            // shifts left by its width. Example: x 100, offset 10, width 30, flipX gives destX 90,
            // then 60, so the part spans 60 to 90, the mirror image of 110 to 140.
            if ((transform & 2) != 0) destX -= width;
            if ((transform & 1) != 0) destY -= height;

            int clipRight = destX + width;
            int clipBottom = destY + height;

            // Only the right and bottom edges are held to the 240x320 area; parts hanging off the
            // left or top are clipped by the graphics context itself.
            if (clipRight > 240) clipRight = 240;
            if (clipBottom > 320) clipBottom = 320;

            // Skips parts wholly past the right or bottom edge or with no area left after capping.
            if (clipRight > 0 && clipBottom > 0 && clipRight - destX > 0 && clipBottom - destY > 0) {
                LandlordCanvas.graphics.setClip(destX, destY, clipRight - destX, clipBottom - destY);
                // A failing drawRegion, for example when the region lies outside the image, prints
                // the trace and the loop goes on to the next part.
                try {
                    LandlordCanvas.graphics.drawRegion(LandlordCanvas.s_images[animType], srcX, srcY, width, height, transform, destX, destY, Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The clip is restored after every part so the next part and later drawing are not
                // cut to this rectangle.
                LandlordCanvas.resetClip();
            }
        }
    }

    /**
     * Clears playback counters, then moves the sprite to a fixed anchor chosen by animType; types
     * without a case, and type 4, keep their current position.
     */
    final void resetPosition() {
        frame = 0;
        frameTimer = 0;
        frameStep = 0;
        animDone = false;
        switch (animType) {
            case 0:
                posX = 120;
                posY = 250;
                break;
            case 2:
                posX = 127;
                // Only moves type 2 down to 286 when it sits above y 160; otherwise its y is kept.
                if (posY < 160) posY = 286;
                break;
            case 3:
                posX = 120;
                posY = 140;
                break;
            case 4:
                
                break;
            case 5:
                posY = 220;
                break;
            case 6:
                // x is set only for sequence 0; other sequences keep their x.
                if (animSequence == 0) posX = 100;
                posY = 85;
                break;
            case 7:
                posX = 120;
                posY = 160;
                break;
            case 10:
                posY = 150;
                break;
            case 11:
                setDefaultPosition(this);
                break;
            case 12:
                setDefaultPosition(this);
                break;
            case 13:
                // Same idea as setDefaultPosition but with x 45 or 195 instead of 42 or 198.
                if (this.flipped) {
                    this.posX = 195;
                } else {
                    this.posX = 45;
                }
                this.posY = 160;
                break;
            case 14:
                setDefaultPosition(this);
                break;
            case 15:
                setDefaultPosition(this);
                break;
            case 16:
                setDefaultPosition(this);
                break;
            case 17:
                setDefaultPosition(this);
                break;
            case 18:
                setDefaultPosition(this);
                break;
            case 19:
                setDefaultPosition(this);
                break;
            case 22:
                // When status is 15 and battle phase is 0, the second test overrides this anchor
                // and also clears flipped.
                if (LandlordCanvas.status != 16) {
                    posX = 260;
                    posY = 180;
                }
                if (LandlordCanvas.status == 15 && BattleCanvas.phase == 0) {
                    flipped = false;
                    posX = 260;
                    posY = 80;
                }
                break;
            case 23:
                if (LandlordCanvas.status != 16) {
                    posX = 268;
                    posY = 250;
                }
                if (LandlordCanvas.status == 15 && BattleCanvas.phase == 0) {
                    flipped = false;
                    posX = 340;
                    posY = 105;
                }
                break;
            case 24:
                posX = 240;
                // randomInt(21) gives 0 to 20, so y lands between 27 and 47.
                posY = 27 + randomInt(21);
                break;
            case 26:
                posX = 120;
                posY = 270;
                break;
            case 32:
                posX = 146;
                posY = 148;
                break;
            case 33:
                posX = 120;
                posY = 210;
                break;
            case 34:
                posX = 97;
                posY = 172;
                break;
            case 35:
                posX = 45;
                posY = 185;
                break;
            case 36:
                posX = 195;
                posY = 148;
                break;
            case 37:
                posX = 279;
                posY = 250;
                flipped = false;
                break;
            case 41:
                posX = 209;
                posY = 194;
                break;
            case 42:
                posX = 120;
                posY = 200;
                break;
            case 46:
                posX = 36;
                posY = 230;
                break;
        }
    }
    /**
     * Takes the absolute value of a fresh Random's next int modulo value; callers pass a positive
     * value, and 0 would throw ArithmeticException.
     */
    private static int randomInt(int value) {
        Random random = new Random();
        return Math.abs(random.nextInt()) % value;
    }

    /**
     * Call once per tick: decodes the current step, draws it, counts its time down, and when the
     * sequence ends runs the animType-specific reaction in the same call.
     */
    final void update() {
        int value = 0;
        try {
            // Sequence entry: upper bits hold the frame index, lower 5 bits its duration
            value = (LandlordCanvas.sprites[this.animType].sequenceData[this.animSequence][this.frameStep << 1] << 8)
                    + (LandlordCanvas.sprites[this.animType].sequenceData[this.animSequence][(this.frameStep << 1) + 1] & 255);
        } catch (Exception e) {
            // On failure value stays 0, so frame 0 is drawn with a duration of 0.
            e.printStackTrace();
        }

        // Example: bytes 0x01, 0x45 give value 325, so frame 10 and duration 5.
        this.frame = (byte)(value >> 5);
        // Reloaded only when the timer has run out, so a step with duration 5 is drawn on 5 calls;
        // duration 0 lasts one call because the timer drops to -1.
        if (this.frameTimer <= 0) {
            this.frameTimer = (byte)(value & 31);
        }

        // Draws before advancing, so a step is shown on its last tick too; vertical flipping is
        // never requested here.
        this.drawFrame(this.frame, this.posX, this.posY, this.flipped, false);
        --this.frameTimer;
        if (this.frameTimer <= 0) {
            // The timer is still at or below zero, so the next call reloads it from the new step.
            ++this.frameStep;
            if (this.frameStep >= this.sequenceLengths[this.animSequence]) {
                this.animDone = true;
                finishedFlag = true;
            }
        }

        // Rewinding frameStep makes each sequence loop unless the branch below picks another;
        // movement in these branches therefore happens once per loop, not once per tick.
        if (this.animDone) {
            this.frameStep = 0;
            this.animDone = false;
            // Arrow cases do not fall through, and a break inside one leaves the whole switch.
            switch (this.animType) {
                case 0 -> {
                }
                case 2 -> {
                }
                case 3 -> {
                    // Sequence 1 sets the game-state delay to 240 and moves on to 2; sequence 3
                    // returns to 0 and advances the game state; others just loop.
                    if (this.animSequence == 1) {
                        LandlordCanvas.gameState.delay = 240;
                        this.setSequence(2);
                    } else if (this.animSequence == 3) {
                        this.setSequence(0);
                        LandlordCanvas.gameState.advance();
                    }
                }
                case 4 -> {
                }
                case 5 -> {
                    if (this.animSequence == 2) {
                        // XOR with 1 toggles backgroundIndex between 0 and 1 when sequence 2 ends.
                        LandlordCanvas.instance.backgroundIndex ^= 1;
                        this.setSequence(3);
                    } else {
                        this.setSequence(0);
                    }
                }
                case 6 -> {
                    this.setSequence(1);
                }
                case 7 -> {
                }
                case 10 -> {
                    // Sequence 0 loops; any other sequence falls back to 0.
                    if (this.animSequence == 0) {
                        break;
                    }

                    this.setSequence(0);
                }
                case 11 -> {
                    // Sequences 4 and 5 restart through setSequence, which also resets position; 0
                    // loops without a reset; any other returns to 0.
                    if (this.animSequence != 5 && this.animSequence != 4) {
                        if (this.animSequence != 5 && this.animSequence != 4 && this.animSequence != 0) {
                            this.setSequence(0);
                        }
                    } else {
                        this.setSequence(this.animSequence);
                    }
                }
                case 12 -> {
                    handleSequenceEnd(this);
                }
                case 13 -> {
                    if (this.animSequence != 5 && this.animSequence != 4) {
                        if (this.animSequence != 5 && this.animSequence != 4 && this.animSequence != 0) {
                            // Ending sequence 9 also raises the banner before returning to 0.
                            if (this.animSequence == 9) {
                                LandlordCanvas.bannerShow = true;
                            }

                            this.setSequence(0);
                        }
                    } else {
                        this.setSequence(this.animSequence);
                    }
                }
                case 14 -> {
                    if (this.animSequence != 5 && this.animSequence != 4) {
                        if (this.animSequence != 5 && this.animSequence != 4 && this.animSequence != 0) {
                            if (this.animSequence == 9) {
                                LandlordCanvas.bannerShow = true;
                            }

                            this.setSequence(0);
                        }
                    } else {
                        this.setSequence(this.animSequence);
                    }
                }
                case 15 -> {
                    if (this.animSequence != 5 && this.animSequence != 4) {
                        if (this.animSequence != 5 && this.animSequence != 4 && this.animSequence != 0) {
                            if (this.animSequence == 9) {
                                LandlordCanvas.bannerShow = true;
                            }

                            this.setSequence(0);
                        }
                    } else {
                        this.setSequence(this.animSequence);
                    }
                }
                case 16 -> {
                    handleSequenceEnd(this);
                }
                case 17 -> {
                    if (this.animSequence != 5 && this.animSequence != 4) {
                        if (this.animSequence != 5 && this.animSequence != 4 && this.animSequence != 0) {
                            if (this.animSequence == 9) {
                                LandlordCanvas.bannerShow = true;
                            }

                            this.setSequence(0);
                        }
                    } else {
                        this.setSequence(this.animSequence);
                    }
                }
                case 18 -> {
                    if (this.animSequence != 5 && this.animSequence != 4) {
                        if (this.animSequence != 5 && this.animSequence != 4 && this.animSequence != 0) {
                            if (this.animSequence == 9) {
                                LandlordCanvas.bannerShow = true;
                            }

                            this.setSequence(0);
                        }
                    } else {
                        this.setSequence(this.animSequence);
                    }
                }
                case 19 -> {
                    if (this.animSequence != 5 && this.animSequence != 4) {
                        if (this.animSequence != 5 && this.animSequence != 4 && this.animSequence != 0) {
                            if (this.animSequence == 9) {
                                LandlordCanvas.bannerShow = true;
                            }

                            this.setSequence(0);
                        }
                    } else {
                        this.setSequence(this.animSequence);
                    }
                }
                case 22 -> {
                    // Sequence 9 hands over to sequence 3 and skips all movement for this loop.
                    if (this.animSequence == 9) {
                        this.setSequence(3);
                        break;
                    }
                    // In status 2 the sprite steps 4 px left per loop, except while animTick is
                    // between 102 and 1302.
                    if (LandlordCanvas.status == 2) {
                        if (LandlordCanvas.animTick >= 102 && LandlordCanvas.animTick <= 1302) {
                            break;
                        }

                        this.posX -= 4;
                    } else if (LandlordCanvas.status == 16 && BattleCanvas.phase == 0) {
                        // In battle phase 0 it steps 6 px left per loop while phaseFrames is under
                        // 140.
                        if (BattleCanvas.phaseFrames < 140) {
                            this.posX -= 6;
                        }
                    } else if (LandlordCanvas.status == 16 && BattleCanvas.phase == 11 && (BattleCanvas.lordSeat == 0 || BattleCanvas.lordSeat == 1)) {
                        if (!this.flipped) {
                            this.posX -= 15;
                        } else {
                            this.posX += 15;
                        }

                        if (BattleCanvas.lordSeat == 0) {
                            if (BattleCanvas.roundScore > 0) {
                                // Example: unflipped at -80, one loop gives -95, which is past
                                // -90, so it jumps to -20 and turns to walk right.
                                if (this.posX < -90) {
                                    this.posX = -20;
                                    this.flipped = true;
                                }

                                if (this.posX > 328) {
                                    this.posX = 268;
                                    this.flipped = false;
                                }
                            } else {
                                // These limits are tighter and also need the matching direction,
                                // so it turns at -50 or 268 and reappears at -60 or 328.
                                if (this.posX < -50 && !this.flipped) {
                                    this.posX = -60;
                                    this.flipped = true;
                                }

                                if (this.posX > 268 && this.flipped) {
                                    this.posX = 328;
                                    this.flipped = false;
                                }
                            }
                        } else if (BattleCanvas.lordSeat == 1) {
                            if (BattleCanvas.roundScore > 0) {
                                if (this.posX < -50 && !this.flipped) {
                                    this.posX = -60;
                                    this.flipped = true;
                                }

                                if (this.posX > 268 && this.flipped) {
                                    this.posX = 328;
                                    this.flipped = false;
                                }
                            } else {
                                if (this.posX < -90) {
                                    this.posX = -20;
                                    this.flipped = true;
                                }

                                if (this.posX > 328) {
                                    this.posX = 268;
                                    this.flipped = false;
                                }
                            }
                        }
                    }
                }
                case 23 -> {
                    if (this.animSequence == 9) {
                        this.setSequence(3);
                        break;
                    }
                    if (LandlordCanvas.status == 2) {
                        if (LandlordCanvas.animTick >= 102 && LandlordCanvas.animTick <= 1302) {
                            break;
                        }

                        this.posX -= 4;
                    } else if (LandlordCanvas.status == 16 && BattleCanvas.phase == 0) {
                        if (BattleCanvas.phaseFrames < 140) {
                            this.posX -= 6;
                        }
                    } else if (LandlordCanvas.status == 16 && BattleCanvas.phase == 11 && (BattleCanvas.lordSeat == 0 || BattleCanvas.lordSeat == 2)) {
                        if (!this.flipped) {
                            this.posX -= 15;
                        } else {
                            this.posX += 15;
                        }

                        if (BattleCanvas.lordSeat == 0) {
                            if (BattleCanvas.roundScore > 0) {
                                if (this.posX < -90) {
                                    this.posX = -20;
                                    this.flipped = true;
                                }

                                if (this.posX > 328) {
                                    this.posX = 268;
                                    this.flipped = false;
                                }
                            } else {
                                if (this.posX < -50 && !this.flipped) {
                                    this.posX = -60;
                                    this.flipped = true;
                                }

                                if (this.posX > 268 && this.flipped) {
                                    this.posX = 328;
                                    this.flipped = false;
                                }
                            }
                        } else if (BattleCanvas.roundScore > 0) {
                            if (this.posX < -50 && !this.flipped) {
                                this.posX = -60;
                                this.flipped = true;
                            }

                            if (this.posX > 268 && this.flipped) {
                                this.posX = 328;
                                this.flipped = false;
                            }
                        } else {
                            if (this.posX < -90) {
                                this.posX = -20;
                                this.flipped = true;
                            }

                            if (this.posX > 328) {
                                this.posX = 268;
                                this.flipped = false;
                            }
                        }
                    }
                }
                case 24 -> {
                    // Wanders 10 px per loop with random vertical jitter; y is capped at 47 when
                    // moving down.
                    if (!this.flipped) {
                        this.posX -= 10;
                        if (randomInt(2) == 1) {
                            this.posY += randomInt(4);
                            if (this.posY > 47) {
                                this.posY = 47;
                            }
                        } else {
                            this.posY -= randomInt(4);
                        }

                        // Past x -20 it respawns at a random side: flipped at x 0 moving right, or
                        // unflipped at x 260 moving left, with y from 27 to 47.
                        if (this.posX < -20) {
                            if (randomInt(2) == 1) {
                                this.flipped = true;
                                this.posX = 0;
                                this.posY = 27 + randomInt(21);
                            } else {
                                this.flipped = false;
                                this.posX = 260;
                                this.posY = 27 + randomInt(21);
                            }
                        }
                    } else {
                        this.posX += 10;
                    }

                    // This jitter runs for both directions, so an unflipped sprite gets two jitter
                    // steps per loop.
                    if (randomInt(2) == 1) {
                        this.posY += randomInt(4);
                        if (this.posY > 47) {
                            this.posY = 47;
                        }
                    } else {
                        this.posY -= randomInt(4);
                    }

                    // Leaving past x 260 respawns it the same way as the left edge.
                    if (this.posX > 260) {
                        if (randomInt(2) == 1) {
                            this.flipped = true;
                            this.posX = 0;
                            this.posY = 27 + randomInt(21);
                        } else {
                            this.flipped = false;
                            this.posX = 260;
                            this.posY = 27 + randomInt(21);
                        }
                    }
                }
                case 26 -> {
                    // In status 1 or 4, sequence 1 starts only when animTick is exactly 8; status
                    // 5 changes nothing.
                    if (LandlordCanvas.status != 4 && LandlordCanvas.status != 1) {
                        if (LandlordCanvas.status != 5) {
                            // In status 16, startSequence changes the sequence without moving the
                            // sprite; phase 7 may pick 6 and then 4 when animFrame is above 15.
                            if (LandlordCanvas.status == 16 && BattleCanvas.phase == 2) {
                                if (BattleCanvas.phaseFrames > 5) {
                                    this.startSequence(4);
                                }
                            } else if (LandlordCanvas.status == 16 && BattleCanvas.phase == 5) {
                                if (BattleCanvas.animStep > 20) {
                                    this.startSequence(4);
                                }
                            } else if (LandlordCanvas.status == 16 && BattleCanvas.phase == 7) {
                                if (BattleCanvas.animFrame < 5) {
                                    this.startSequence(6);
                                }

                                if (BattleCanvas.animFrame > 15) {
                                    this.startSequence(4);
                                }
                            } else if (LandlordCanvas.status == 16 && BattleCanvas.phase == 12) {
                                this.startSequence(4);
                            } else if (LandlordCanvas.stateCounter == 5) {
                                this.setSequence(3);
                            } else if (LandlordCanvas.stateCounter > 10) {
                                this.setSequence(4);
                            }
                        }
                    } else if (LandlordCanvas.animTick == 8) {
                        this.setSequence(1);
                    }
                }
                case 37 -> {
                    // Paces 15 px per loop between x -55 and 295, turning at each end.
                    if (!this.flipped) {
                        this.posX -= 15;
                    } else {
                        this.posX += 15;
                    }

                    if (this.posX < -55) {
                        this.posX = -55;
                        this.flipped = true;
                    }

                    if (this.posX > 295 && this.flipped) {
                        this.posX = 295;
                        this.flipped = false;
                    }
                }
                case 46 -> {
                }
            }
        }

    }

    /**
     * Sets this sprite's sequence, but resets counters and position on the shared instance
     * LandlordCanvas.sprites[animType]; when that is this sprite, its counters clear and its
     * anchor is replaced.
     */
    final void setSequence(int sequence) {
        this.animSequence = (byte)sequence;
        LandlordCanvas.sprites[this.animType].resetPosition();
    }

    /**
     * Restarts playback on this sprite at the given sequence without moving it; when animTick is
     * exactly 200 sequence 0 is used instead.
     */
    final void startSequence(int sequence) {
        this.animSequence = (byte)sequence;
        this.frame = 0;
        this.frameTimer = 0;
        this.frameStep = 0;
        this.animDone = false;
        if (LandlordCanvas.animTick == 200) {
            this.animSequence = 0;
        }

    }

    /**
     * Places the sprite at y 160 and x 42, or x 198 when flipped.
     */
    private static void setDefaultPosition(AnimatedSprite sprite) {
        if (sprite.flipped) {
            sprite.posX = 198;
        } else {
            sprite.posX = 42;
        }
        sprite.posY = 160;
    }

    /**
     * Shared end-of-sequence rule: 4 and 5 restart themselves, 0 loops, 9 raises the banner and
     * sends sprites[10] back to sequence 0, and any other sequence returns to 0.
     */
    private static void handleSequenceEnd(AnimatedSprite sprite) {
        if (sprite.animSequence != 5 && sprite.animSequence != 4) {
            if (sprite.animSequence != 5 && sprite.animSequence != 4 && sprite.animSequence != 0) {
                if (sprite.animSequence == 9) {
                    LandlordCanvas.bannerShow = true;
                    LandlordCanvas.sprites[10].setSequence(0);
                }
                sprite.setSequence(0);
            }
        } else {
            sprite.setSequence(sprite.animSequence);
        }
    }
}
