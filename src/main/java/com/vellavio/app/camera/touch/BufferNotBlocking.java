package com.vellavio.app.camera.touch;

import java.util.Vector;

/**
 * This class implements a Buffer using a Vector. When the Buffer
 * is full, it won't block the thread calling the put method, but it
 * will delete the oldest element in the Buffer.
 * 
 */

public class BufferNotBlocking {

    protected int capacity;
    protected Vector elements;

    public BufferNotBlocking(int capacity){
        this.capacity = capacity;
        elements = new Vector(capacity);
    }

    /**
     * Throws NoSuchElementException when empty, so callers check size() first.
     */
    public synchronized Object getFirst() {
        Object element = elements.firstElement();
        elements.removeElement(element);
        return element;
    }

    public synchronized Object getLast() {
        Object element = elements.lastElement();
        elements.removeElement(element);
        return element;
    }

    public synchronized void put(Object element) {
        // if we are at capacity, remove oldest element...
        while(elements.size() >= capacity){
        	elements.remove(0);
        }
        elements.addElement(element);
      }
    
    public synchronized int size(){
        return elements.size();
    }
    
    public synchronized boolean isEmpty(){
        return elements.isEmpty();
    }
    
    /**
     * True only when the size equals capacity exactly.
     */
    public synchronized boolean isFull(){
        return elements.size() == capacity;
    }
}
