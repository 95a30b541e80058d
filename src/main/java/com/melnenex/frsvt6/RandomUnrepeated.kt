/*
 * Returns integers from an inclusive range in random order, each at most once, by removing every
 * drawn value.
 */
package com.melnenex.frsvt6

import kotlin.random.Random

class RandomUnrepeated(from: Int, to: Int) {
    private val numbers: MutableList<Int> = (from..to).toMutableList()

    fun nextInt(): Int {
        val index = Random.nextInt(numbers.size)
        val value = numbers[index]
        numbers.removeAt(index)

        return value
    }
}
