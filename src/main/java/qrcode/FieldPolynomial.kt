package qrcode

/**
 * Polynomial with coefficients in a Galois field; leading zero coefficients are dropped.
 */
class FieldPolynomial {

    private val coefficients: IntArray

    constructor(num: IntArray, extraCapacity: Int = 0) {
        var firstNonZeroCoeffIdx = -1
        for ((idx, coeff) in num.withIndex()) {
            if (coeff != 0) {
                firstNonZeroCoeffIdx = idx
                break
            }
        }

        // With no nonzero coefficient the index stays -1 and every coefficient is dropped,
        // so an all-zero array becomes empty.
        val leadingZerosCount = if (firstNonZeroCoeffIdx < 0) num.size else firstNonZeroCoeffIdx

        coefficients = IntArray(num.size - leadingZerosCount + extraCapacity) { 0 }
        arrayCopy(num, leadingZerosCount, coefficients, 0, num.size - leadingZerosCount)
    }

    private fun arrayCopy(src: IntArray, srcPos: Int, dest: IntArray, destPos: Int, length: Int) {
        for (i in 0 until length) {
            dest[destPos + i] = src[srcPos + i]
        }
    }

    fun getCoefficient(index: Int): Int = coefficients[index]

    fun size(): Int = coefficients.size

    /**
     * Remainder of the division by [other], computed by repeatedly subtracting [other]
     * scaled so that the leading coefficient cancels out.
     */
    fun mod(other: FieldPolynomial): FieldPolynomial {
        // Reduction stops only once this is shorter than the divisor, so equal sizes still take
        // one more step.
        if (size() - other.size() < 0) return this

        val power = GaloisField.log(getCoefficient(0)) - GaloisField.log(other.getCoefficient(0))
        val result = coefficients.copyOf()
        // Only the first other.size() entries change; result[0] cancels to zero and the
        // constructor drops it, so each recursion shortens the polynomial by at least one.
        for ((i, coeff) in other.coefficients.withIndex()) {
            result[i] = result[i] xor GaloisField.exp(power + GaloisField.log(coeff))
        }
        return FieldPolynomial(result).mod(other)
    }

    fun multiply(other: FieldPolynomial): FieldPolynomial {
        // Sizes m and n give m + n - 1 coefficients, e.g. 3 and 2 give 4; xor is field addition.
        val result = IntArray(size() + other.size() - 1) { 0 }

        for (i in 0 until size()) {
            for (j in 0 until other.size()) {
                result[i + j] = result[i + j] xor GaloisField.exp(GaloisField.log(getCoefficient(i)) + GaloisField.log(other.getCoefficient(j)))
            }
        }

        return FieldPolynomial(result)
    }
}
