/*
 * Splits a hand into combinations by rank. distributeCards needs ranks in descending order, with
 * equal ranks next to each other. It fills nested per-rank lists, where a rank with three copies
 * sits in singles, pairs and triples. It also records where runs start. arrangeMelds first copies
 * every list into result. It then edits this instance's lists in place, deciding for each run
 * candidate whether to take its cards, drop it or leave it. containsCard and removeCard are used
 * on every list, and containsCard depends on the descending order.
 */
package game_Package;

import java.util.Vector;

public final class CardHandAnalyzer
{
	/**
	 * Distinct ranks, highest first; joker values kept at the first two positions also land here.
	 */
	Vector singleCards;
	Vector pairCards;
	Vector tripleCards;
	/**
	 * Highest rank of each run of five consecutive ranks in singleCards, e.g. 9 for 9..5.
	 */
	Vector quintRuns;
	/**
	 * Highest rank of each run of three consecutive ranks in pairCards.
	 */
	Vector tripleRuns;
	/**
	 * Highest rank of each run of two consecutive ranks in tripleCards.
	 */
	Vector pairRuns;
	Vector quadCards;
	Vector specialCards;
	/**
	 * Copy of every list as it stood when arrangeMelds began, before this instance was edited.
	 */
	CardHandAnalyzer result;

	public CardHandAnalyzer()
	{
		reset();
	}

	/**
	 * distributeCards only appends, so a reused instance has to be emptied here first.
	 */
	final void reset()
	{
		if ( singleCards == null )
		{
			singleCards = new Vector();
			pairCards = new Vector();
			tripleCards = new Vector();
			quintRuns = new Vector();
			tripleRuns = new Vector();
			pairRuns = new Vector();
			quadCards = new Vector();
			specialCards = new Vector();

		}
		else
		{
			singleCards.removeAllElements();
			pairCards.removeAllElements();
			tripleCards.removeAllElements();
			quintRuns.removeAllElements();
			tripleRuns.removeAllElements();
			pairRuns.removeAllElements();
			quadCards.removeAllElements();
			specialCards.removeAllElements();
			System.gc();
		}
	}

	/**
	 * Example: values 22, 9, 35, 8 reduce to ranks 9,9,9,8, giving singles [9,8], pairs [9] and
	 * triples [9].
	 */
	final void distributeCards( byte cards[], int n )
	{

		int card;

		for ( int i = 0; i < n; i++ )
		{

			// Only the first two positions keep a value of 52 or more whole; anywhere else it is
			// reduced modulo 13 like any card.
			if ( i < 2 && cards[i] >= 52 )
			{
				card = cards[i];
				// 记录大鬼与小鬼的位置
				specialCards.addElement( new Integer( card ) );
			}
			else
				card = cards[i] % 13;

			// Each rank is compared only with the last entry of each list, so equal ranks must be
			// adjacent: the first copy goes to singles, the second to pairs, the third to triples,
			// the fourth to quads.
			if ( singleCards.size() > 0 )
			{
				if ( ( (Integer) singleCards.lastElement( ) ).intValue() != card )
					singleCards.addElement( new Integer( card ) );
				else
				{
					if ( pairCards.size() > 0 )
					{
						if ( ( (Integer) pairCards.lastElement( ) ).intValue() != card )
							pairCards.addElement( new Integer( card ) );
						else
						{
							if ( tripleCards.size() > 0 )
							{
								if ( ( (Integer) tripleCards.lastElement( ) ).intValue() != card )
									tripleCards.addElement( new Integer( card ) );
								else
									quadCards.addElement( new Integer( card ) );

							}
							else
								tripleCards.addElement( new Integer( card ) );

						}

					}
					else
						pairCards.addElement( new Integer( card ) );

				}

			}
			else
				singleCards.addElement( new Integer( card ) );

		}

		int firstOfTheRun;
		int lastOfTheRun;

		// Singles are distinct and descending, so a difference of exactly 4 between index i and
		// i+4 means five consecutive ranks; a start of 12 or more is never taken.
		for ( int i = 0; i < singleCards.size() - 4; i++ )
		{
			firstOfTheRun = ( (Integer) singleCards.elementAt( i ) ).intValue();
			lastOfTheRun = ( (Integer) singleCards.elementAt( i + 4 ) ).intValue();
			// traverse through the whole list.

			if ( firstOfTheRun < 12 && firstOfTheRun - lastOfTheRun == 4 )
			{
				// 有顺子可能.
				quintRuns.addElement( new Integer( firstOfTheRun ) );
				// Extends the run one rank at a time, adding each lower window start; singles
				// 10,9,8,7,6,5 add 10, then 10-5+0+4 = 9.
				for ( int j = i + 5; j < singleCards.size(); j++ )
				{
					if ( ( (Integer) singleCards.elementAt( j - 1 ) ).intValue( ) - ( (Integer) singleCards.elementAt( j ) ).intValue() != 1 )
					{
						// i = j-1 makes the outer i++ resume at j, just past the gap, since no
						// window crossing the gap is consecutive.
						i = j - 1;
						break;
					}
					quintRuns.addElement( new Integer( firstOfTheRun - j + i + 4 ) );
					// 向后增加一张牌
					if ( j == singleCards.size() - 1 )
					{
						i = j - 1;
						break;
						// traversal ends here
					}
				}
			}
		}

		// Same scan over pairCards, recording three consecutive paired ranks in tripleRuns.
		for ( int i = 0; i < pairCards.size() - 2; i++ )
		{
			firstOfTheRun = ( (Integer) pairCards.elementAt( i ) ).intValue();
			lastOfTheRun = ( (Integer) pairCards.elementAt( i + 2 ) ).intValue();
			// traverse through the whole list.

			if ( firstOfTheRun < 12 && firstOfTheRun - lastOfTheRun == 2 )
			{
				// 有2连顺子可能.
				tripleRuns.addElement( new Integer( firstOfTheRun ) );
				for ( int j = i + 3; j < pairCards.size(); j++ )
				{
					if ( ( (Integer) pairCards.elementAt( j - 1 ) ).intValue( ) - ( (Integer) pairCards.elementAt( j ) ).intValue() != 1 )
					{
						i = j - 1;
						break;
					}
					tripleRuns.addElement( new Integer( firstOfTheRun - j + i + 2 ) );
					// 向后增加一张牌
					if ( j == pairCards.size() - 1 )
					{
						i = j - 1;
						break;
						// traversal ends here
					}
				}
			}
		}

		// Same scan over tripleCards, recording two consecutive tripled ranks in pairRuns.
		for ( int i = 0; i < tripleCards.size() - 1; i++ )
		{
			firstOfTheRun = ( (Integer) tripleCards.elementAt( i ) ).intValue();
			lastOfTheRun = ( (Integer) tripleCards.elementAt( i + 1 ) ).intValue();
			// traverse through the whole list.

			if ( firstOfTheRun < 12 && firstOfTheRun - lastOfTheRun == 1 )
			{
				// 有3连顺子可能.
				pairRuns.addElement( new Integer( firstOfTheRun ) );
				for ( int j = i + 2; j < tripleCards.size(); j++ )
				{
					if ( ( (Integer) tripleCards.elementAt( j - 1 ) ).intValue( ) - ( (Integer) tripleCards.elementAt( j ) ).intValue() != 1 )
					{
						i = j - 1;
						break;
					}
					pairRuns.addElement( new Integer( firstOfTheRun - j + i + 1 ) );
					// 向后增加一张牌
					if ( j == tripleCards.size() - 1 )
					{
						i = j - 1;
						break;
						// traversal ends here
					}
				}
			}
		}

	}

	/**
	 * distributeCards must run first; the outcome is left in this instance's lists, while result
	 * holds the copy from before.
	 */
	final void arrangeMelds()
	{
		int run, handPoint, distance, flushSize, numOfTriples, numOfFlush;
		int firstOfTheRun;
		int checkedTripleRunPoint;
		result = new CardHandAnalyzer();
		result.reset();

		// copy the cards down, "this" is going to be analyzed
		for ( int i = 0; i < singleCards.size(); i++ )
			result.singleCards.addElement( singleCards.elementAt( i ) );
		for ( int i = 0; i < pairCards.size(); i++ )
			result.pairCards.addElement( pairCards.elementAt( i ) );
		for ( int i = 0; i < tripleCards.size(); i++ )
			result.tripleCards.addElement( tripleCards.elementAt( i ) );
		for ( int i = 0; i < quintRuns.size(); i++ )
			result.quintRuns.addElement( quintRuns.elementAt( i ) );
		for ( int i = 0; i < tripleRuns.size(); i++ )
			result.tripleRuns.addElement( tripleRuns.elementAt( i ) );
		for ( int i = 0; i < pairRuns.size(); i++ )
			result.pairRuns.addElement( pairRuns.elementAt( i ) );
		for ( int i = 0; i < quadCards.size(); i++ )
			result.quadCards.addElement( quadCards.elementAt( i ) );
		for ( int i = 0; i < specialCards.size(); i++ )
			result.specialCards.addElement( specialCards.elementAt( i ) );

		// run indexes quintRuns while it is edited; removing an entry at or above the current
		// start shifts it, so run is decremented to still point at the next unvisited entry.
		run = 0;
		distance = 0;
		handPoint = -1;
		testOtherPossibleRuns:
		while ( run >= 0 && run < quintRuns.size() )
		{
			firstOfTheRun = ( (Integer) quintRuns.elementAt( run++ ) ).intValue();
			flushSize = 0;
			numOfTriples = 0;
			numOfFlush = 0;
			handPoint = -1;
			// For the five ranks, flushSize counts ranks with at least a pair, numOfTriples those
			// with a triple, numOfFlush those with four; handPoint is the highest paired rank.
			for ( int i = 0; i < 5; i++ )
				if ( containsCard( firstOfTheRun - i, pairCards ) )
				{
					flushSize++;
					if ( handPoint < 0 )
						handPoint = firstOfTheRun - i;
					if ( containsCard( firstOfTheRun - i, tripleCards ) )
					{
						numOfTriples++;
						if ( containsCard( firstOfTheRun - i, quadCards ) )
							numOfFlush++;
					}
				}

			switch( flushSize )
			{
			// No rank is doubled, so extractCard takes one copy of each rank.
			case 0:
				// 5 singles, just take it out
				extractCard( firstOfTheRun );
				continue testOtherPossibleRuns;
			// Drops only this run start, taking no cards, when the top rank has a triple and
			// either the next lower start is a run or the start is 11; otherwise the run is taken.
			case 1:
				// very single card, but the first, should have a mate
				if ( containsCard( firstOfTheRun, tripleCards ) && ( containsCard( firstOfTheRun - 1, quintRuns ) || firstOfTheRun == 11 ) )
				{
					removeCard( firstOfTheRun, quintRuns );
					run--;
				}
				else
					extractCard( firstOfTheRun );
				continue testOtherPossibleRuns;
			case 2:
				// 1 mate at each end or resolve them to triples
				if ( numOfFlush == 2 )
				{
					int lowPoint = 0;
					int hiPoint = 0;
					for ( int i = 0; i < 5; i++ )
						if ( containsCard( handPoint - i, quadCards ) )
							if ( i != 0 )
							{
								hiPoint = handPoint - i;
								break;
							}
							else
								lowPoint = handPoint - i;
					for ( int i = lowPoint + 4; i >= hiPoint; i-- )
					{
						removeCard( i, quintRuns );
						if ( i >= firstOfTheRun )
							run--;
					}
					continue testOtherPossibleRuns;
				}
				else
				{
					// 1 mate at each end
					if ( numOfTriples >= 1 && containsCard( firstOfTheRun, tripleCards ) && containsCard( firstOfTheRun - 1, quintRuns ) )
					{
						removeCard( firstOfTheRun, quintRuns );
						run--;
					}
					else
						extractCard( firstOfTheRun );
					continue testOtherPossibleRuns;
				}
			case 3:
				// 1 mate at back half flush
				if ( numOfFlush >= 2 )
				{

					int lowPoint = 0;
					int hiPoint = 0;
					for ( int i = 0; i < 5; i++ )
						if ( containsCard( handPoint - i, quadCards ) )
							if ( i != 0 )
							{
								hiPoint = handPoint - i;
								break;
							}
							else
								lowPoint = handPoint - i;
					for ( int i = lowPoint + 4; i >= hiPoint; i-- )
					{
						removeCard( i, quintRuns );
						if ( i >= firstOfTheRun )
							run--;
					}
					continue testOtherPossibleRuns;
				}
				else
				{
					// have three flushes, 2 ways to split
					// test for 3 flushes
					if ( containsCard( handPoint, tripleRuns ) )
					{
						if ( containsCard( handPoint, quintRuns ) && containsCard( handPoint + 2, quintRuns ) )
						{
							extractCard( firstOfTheRun );
							continue testOtherPossibleRuns;
						}
						else
							for ( int i = 0; i < 5; i++ )
							{
								removeCard( ( handPoint + 2 ) - i, quintRuns );
								if ( ( handPoint + 2 ) - i >= firstOfTheRun )
									run--;
							}
					}
					else
					{
						// lowPoint ends one below the lowest tripled rank in the window, and
						// starts from firstOfTheRun down to lowPoint+1 are dropped.
						if ( numOfTriples >= 2 )
						{
							int lowPoint = 0;

							for ( int i = handPoint; i > firstOfTheRun - 5; i-- )
								if ( containsCard( i, tripleCards ) )
								{
									lowPoint = i - 1;
								}
							for ( int i = firstOfTheRun; i > lowPoint; i-- )
							{
								removeCard( i, quintRuns );
								if ( i >= firstOfTheRun )
									run--;
							}
							continue testOtherPossibleRuns;
						}
						else
						{
							// deal with 1 each
							if ( numOfFlush == 1 )
							{
								for ( int i = 0; i < 5; i++ )
								{
									removeCard( firstOfTheRun - i, quintRuns );
									if ( i == 0 )
										run--;
									if ( containsCard( firstOfTheRun - i, quadCards ) )
									{
										removeCard( firstOfTheRun - i, singleCards );
										removeCard( firstOfTheRun - i, pairCards );
										removeCard( firstOfTheRun - i, tripleCards );
										break;
									}
								}
								continue testOtherPossibleRuns;
							}
							else
							{
								// Takes the run only if the next lower start is a run and the rank
								// just below the window has no pair; otherwise this start stays
								// and the loop moves on.
								if ( numOfTriples == 0 || numOfTriples == 1 && containsCard( firstOfTheRun, tripleCards ) )
								{
									// no triple now, go on
									if ( containsCard( firstOfTheRun - 1, quintRuns ) && !containsCard( firstOfTheRun - 5, pairCards ) )
									{
										extractCard( firstOfTheRun );
										continue testOtherPossibleRuns;
									}
								}
							}
						}
					}
				}
				continue testOtherPossibleRuns;
			case 4:
				// checkEnd is firstOfTheRun-1 if rank -3 is unpaired and -2 tripled, -2 if -3 is
				// tripled, else -4; starts from checkEnd up to the top are dropped.
				if ( containsCard( firstOfTheRun, tripleRuns ) )
				{
					int checkEnd = firstOfTheRun - 4;
					if ( !containsCard( firstOfTheRun - 3, pairCards ) && containsCard( firstOfTheRun - 2, tripleCards ) )
						checkEnd = firstOfTheRun - 1;
					else
						if ( containsCard( firstOfTheRun - 3, tripleCards ) )
							checkEnd = firstOfTheRun - 2;
					for ( int j = checkEnd; j <= firstOfTheRun; j++ )
					{
						removeCard( j, quintRuns );
						if ( j >= firstOfTheRun )
							run--;
					}
					continue testOtherPossibleRuns;
				}
				else
				{
					// for 4 flushes, check one end's half flush
					// half flush is a triple or 2 pairs
					for ( int j = 0; j < 3; j++ )
					{
						if ( !containsCard( firstOfTheRun - j, pairCards ) )
						{
							// check if it has a next neighbor
							if ( !containsCard( firstOfTheRun - j - 1, quintRuns ) )
							{
								// take them out
								for ( int k = 0; k <= j; k++ )
								{
									removeCard( firstOfTheRun - k, quintRuns );
									if ( k == 0 )
										run--;
								}
							}
							else
								extractCard( firstOfTheRun );
							break;
						}
					}

					continue testOtherPossibleRuns;
				}
			case 5:
				// 4 mates and mate at an end
				// test for 4 mates at one end
				if ( numOfFlush > 0 )
				{
					int numFlushOut = 0;
					for ( int i = 0; i < 5; i++ )
					{
						removeCard( firstOfTheRun - i, quintRuns );
						if ( i == 0 )
							run--;
						if ( containsCard( firstOfTheRun - i, quadCards ) )
						{
							removeCard( firstOfTheRun - i, singleCards );
							removeCard( firstOfTheRun - i, pairCards );
							removeCard( firstOfTheRun - i, tripleCards );
							numFlushOut++;
							if ( numFlushOut >= numOfFlush )
								break;
						}
					}
					continue testOtherPossibleRuns;
				}
				else
				{
					// check mate at the end
					if ( containsCard( firstOfTheRun - 2, quintRuns ) )
					{
						// With no quads, the run is taken when firstOfTheRun-2 is also a start.
						extractCard( firstOfTheRun );
						continue testOtherPossibleRuns;
					}
					else
					{
						// Otherwise this start and the one below are dropped without taking cards;
						// only the current entry needs run-- since the lower one sits after it.
						removeCard( firstOfTheRun, quintRuns );
						run--;
						removeCard( firstOfTheRun - 1, quintRuns );
						// deal with it next time
						continue testOtherPossibleRuns;
					}
				}
			default:
				continue testOtherPossibleRuns;
			}

		}
		// Walks tripleRuns from the lowest start upward; a quad rank inside the three is stripped
		// to quadCards only and the run is skipped.
		run = tripleRuns.size() - 1;
		while ( run >= 0 )
		{
			// test each triplet
			checkedTripleRunPoint = ( (Integer) tripleRuns.elementAt( run-- ) ).intValue();
			flushSize = 0;
			numOfTriples = 0;
			for ( int j = 0; j < 3; j++ )
			{
				if ( containsCard( checkedTripleRunPoint - j, quadCards ) )
				{
					removeCard( checkedTripleRunPoint - j, singleCards );
					removeCard( checkedTripleRunPoint - j, pairCards );
					removeCard( checkedTripleRunPoint - j, tripleCards );
					flushSize++;
					break;
				}
				else
				{
					if ( containsCard( checkedTripleRunPoint - j, tripleCards ) )
						numOfTriples++;
				}

			}
			if ( flushSize != 0 )
				continue;
			// The higher start overlaps this one: with one triple at the bottom rank this start is
			// dropped, else the three ranks leave singles and pairs and the higher start is
			// dropped, with run-- skipping it as the next entry to visit.
			if ( containsCard( checkedTripleRunPoint + 1, tripleRuns ) )
			{
				if ( numOfTriples == 1 && containsCard( checkedTripleRunPoint - 2, tripleCards ) )
				{
					// can intersperse
					removeCard( checkedTripleRunPoint, tripleRuns );
					continue;
				}
				else
				{
					// take out the intersped triple
					for ( int j = 0; j < 3; j++ )
					{
						removeCard( checkedTripleRunPoint - j, singleCards );
						removeCard( checkedTripleRunPoint - j, pairCards );
					}
					// remove pointer
					removeCard( checkedTripleRunPoint + 1, tripleRuns );
					run--;
					continue;
				}
			}
			if ( numOfTriples >= 2 )
			{
				// two or more triples: drop this run
				removeCard( checkedTripleRunPoint, tripleRuns );
				continue;
			}
			// With no triples, the three ranks leave singles and pairs; with exactly one triple
			// and no overlap nothing changes.
			if ( numOfTriples == 0 )
			{
				// neither triples nor flush
				for ( int j = 0; j < 3; j++ )
				{
					removeCard( checkedTripleRunPoint - j, singleCards );
					removeCard( checkedTripleRunPoint - j, pairCards );
				}
				continue;
			}

		}
		// Leaves each rank only at its exact level: singles lose ranks still in pairs and joker
		// values.
		for ( int i = 0; i < singleCards.size(); i++ )
		{
			int cardNum;
			cardNum = ( (Integer) singleCards.elementAt( i ) ).intValue();
			if ( containsCard( cardNum, pairCards ) || containsCard( cardNum, specialCards ) )
			{
				singleCards.removeElementAt( i );
				// Steps back so the element shifted into index i is checked.
				i--;
			}
		}

		// Pairs lose ranks still in triples.
		for ( int i = 0; i < pairCards.size(); i++ )
		{
			int cardNum;
			cardNum = ( (Integer) pairCards.elementAt( i ) ).intValue();

			if ( containsCard( cardNum, tripleCards ) )
			{
				pairCards.removeElementAt( i );
				i--;
			}

		}

		// Triples lose quad ranks and ranks in a two-triple run, whose start is the rank itself or
		// rank+1.
		for ( int i = 0; i < tripleCards.size(); i++ )
		{
			int cardNum;
			cardNum = ( (Integer) tripleCards.elementAt( i ) ).intValue();

			if ( containsCard( cardNum, quadCards ) || containsCard( cardNum, pairRuns ) || containsCard( cardNum + 1, pairRuns ) )
			{
				tripleCards.removeElementAt( i );
				i--;
			}
		}
	}

	/**
	 * Takes one copy of each of the five ranks by removing it from the highest list holding it,
	 * which lowers its count by one. farthestPoint tracks the lowest rank left with no copy, and
	 * every start from handPoint-1 down to it is dropped because those runs include it;
	 * handPoint's own entry stays.
	 */
	private void extractCard( int handPoint )
	{

		int farthestPoint = handPoint;
		for ( int i = 0; i < 5; i++ )
		{
			if ( containsCard( handPoint - i, quadCards ) )
			{
				removeCard( handPoint - i, quadCards );
				continue;
			}
			else if ( containsCard( handPoint - i, tripleCards ) )
			{
				removeCard( handPoint - i, tripleCards );
				continue;
			}
			else if ( containsCard( handPoint - i, pairCards ) )
			{
				removeCard( handPoint - i, pairCards );
				continue;
			}
			else if ( containsCard( handPoint - i, singleCards ) )
			{
				removeCard( handPoint - i, singleCards );
				farthestPoint = handPoint - i;
			}
		}
		for ( int k = handPoint - 1; k >= farthestPoint; k-- )
			removeCard( k, quintRuns );
	}

	/**
	 * Stops at the first value smaller than cardx, so it depends on descending order; an empty
	 * list gives false.
	 */
	private static boolean containsCard( int cardx, Vector cardStack )
	{
		int _card;

		for ( int k = 0; k < cardStack.size(); k++ )
		{
			_card = ( (Integer) cardStack.elementAt( k ) ).intValue();
			if ( _card == cardx )
				return true;
			if ( _card < cardx )
				return false;
		}
		return false;
	}

	/**
	 * Removes only the first equal entry and does nothing when there is none.
	 */
	private static void removeCard( int cardx, Vector cardStack )
	{
		for ( int k = 0; k < cardStack.size(); k++ )
			if ( ( (Integer) cardStack.elementAt( k ) ).intValue() == cardx )
			{
				cardStack.removeElementAt( k );
				return; 
			}
	}
}
