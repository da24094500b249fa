/*
 * A first-in, first-out queue backed by an ArrayList: push appends at the end, and pop returns and
 * removes the element at index 0. toString lists the items from oldest to newest as {a,b,c}.
 */
package de.welnedor.library.misc;

import java.util.ArrayList;
import java.util.List;

public class FiFo<E> {

    private List<E> itemList;

    public FiFo(){
        itemList = new ArrayList<>();
    }

    public void push(E item){
        itemList.add(item);
    }

    public E pop(){
        // On an empty queue, get(0) throws IndexOutOfBoundsException, so check isEmpty first.
        E item = itemList.get(0);
        itemList.remove(0);
        return item;
    }

    public boolean isEmpty(){
        return itemList.isEmpty();
    }

    @Override
    public String toString(){
        StringBuilder sB = new StringBuilder("{");
        int iSize = itemList.size();

        for (int i = 0; i < iSize; i++){
            sB.append(itemList.get(i));
            if (i < iSize - 1){
                sB.append(",");
            }
        }

        sB.append("}");
        return sB.toString();
    }
}
