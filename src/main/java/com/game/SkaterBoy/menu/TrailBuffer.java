/*
 * Keeps the last ten accepted points of a trail in a fixed ring of reusable TrailPoint objects.
 * addPoint() drops points closer than minDistance on both axes, overwrites the oldest slot once
 * full and returns the x movement; pointAt() reads the trail oldest first.
 */
package com.game.SkaterBoy.menu;

class TrailBuffer
{
    final TrailPoint[] points;
    int head;
    int count;
    int minDistance;
    
    TrailBuffer() {
        this.points = new TrailPoint[10];
        for (int i = 0; i < this.points.length; ++i) {
            this.points[i] = new TrailPoint();
        }
    }
    
    /**
     * Returns 0 for the first point and for a rejected one, otherwise x minus the last point's x;
     * an accepted point with no x change also returns 0.
     */
    int addPoint(final int x, final int y, final float time) {
        int moved = 0;
        if (this.count <= 0) {
            moved = 0;
        }
        else {
            final int last = this.lastIndex();
            final int dx = x - this.points[last].posX;
            final int dy = y - this.points[last].posY;
            final int adx = (dx < 0) ? (-dx) : dx;
            final int ady = (dy < 0) ? (-dy) : dy;
            if (adx < this.minDistance && ady < this.minDistance) {
                return moved;
            }
            moved = x - this.points[last].posX;
        }
        this.points[this.head].posX = x;
        this.points[this.head].posY = y;
        this.points[this.head].time = time;
        ++this.head;
        if (this.head >= this.capacity()) {
            this.head = 0;
        }
        if (this.count < this.capacity()) {
            ++this.count;
        }
        return moved;
    }
    
    void reset() {
        this.head = 0;
        this.count = 0;
        // Unlike clear(), also turns off the distance filter.
        this.minDistance = 0;
    }
    
    void setMinDistance(final int value) {
        this.minDistance = value;
    }
    
    TrailPoint pointAt(final int index) {
        if (this.count <= 0) {
            return this.points[0];
        }
        // Index 0 is the oldest point: slot 0 while filling, slot head once full, e.g. head 4
        // reads slots 4..9 then 0..3. An empty buffer returns slot 0.
        return this.points[(this.startIndex() + index) % this.count];
    }
    
    void clear() {
        this.head = 0;
        this.count = 0;
    }
    
    int capacity() {
        return 10;
    }
    
    int size() {
        return this.count;
    }
    
    int startIndex() {
        return (this.count < this.capacity()) ? 0 : this.head;
    }
    
    int lastIndex() {
        // While filling, head equals count, so this gives count - 1 (count 3, head 3 gives 2);
        // when full it is the slot just before head, e.g. head 4 gives 3.
        return (this.count > 0) ? ((this.head + this.count - 1) % this.count) : 0;
    }
}
